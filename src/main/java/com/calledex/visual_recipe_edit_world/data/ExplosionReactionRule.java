/*
 * Holds one explosion conversion rule in the form used for JSON. It has a type plus registry id
 * strings for either an item pair or a block pair. Gson reads and writes only the type and the
 * ids; the transient Item and Block fields are filled by the getters. Each getter looks its id up
 * in the built-in registries and keeps the result. The two constructors set the object and its id
 * together, so a rule built in code serializes with its ids.
 */
package com.calledex.visual_recipe_edit_world.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * 爆炸反应规则（物品/方块）
 */
public class ExplosionReactionRule {

    public enum ReactionType {
        ITEM,  // 物品爆炸反应
        BLOCK  // 方块爆炸反应
    }

    /**
     * ITEM means the item fields are used; any other value, including null, is handled as the
     * block pair.
     */
    @SerializedName("type")
    private ReactionType type;

    @SerializedName("source_item")
    private String sourceItemId;

    @SerializedName("target_item")
    private String targetItemId;

    @SerializedName("source_block")
    private String sourceBlockId;

    @SerializedName("target_block")
    private String targetBlockId;

    /**
     * Gson skips transient fields. Since fromJson runs neither constructor, these stay null until
     * a getter resolves them.
     */
    private transient Item sourceItem;
    private transient Item targetItem;
    private transient Block sourceBlock;
    private transient Block targetBlock;

    public ExplosionReactionRule(Item sourceItem, Item targetItem) {
        this.type = ReactionType.ITEM;
        this.sourceItem = sourceItem;
        // Stores the registry key in its namespace:path form, which getSourceItem later parses
        // back.
        this.sourceItemId = BuiltInRegistries.ITEM.getKey(sourceItem).toString();
        this.targetItem = targetItem;
        this.targetItemId = BuiltInRegistries.ITEM.getKey(targetItem).toString();
    }

    public ExplosionReactionRule(Block sourceBlock, Block targetBlock) {
        this.type = ReactionType.BLOCK;
        this.sourceBlock = sourceBlock;
        this.sourceBlockId = BuiltInRegistries.BLOCK.getKey(sourceBlock).toString();
        this.targetBlock = targetBlock;
        this.targetBlockId = BuiltInRegistries.BLOCK.getKey(targetBlock).toString();
    }

    public ReactionType getType() { return type; }

    public Item getSourceItem() {
        // The registry is consulted only while the cached field is null. After a lookup returns an
        // object, later calls reuse it; if the lookup returns null, the next call tries again.
        // ResourceLocation.parse throws if the id is not a valid location.
        if (sourceItem == null && sourceItemId != null) {
            sourceItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(sourceItemId));
        }
        return sourceItem;
    }

    public Item getTargetItem() {
        if (targetItem == null && targetItemId != null) {
            targetItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(targetItemId));
        }
        return targetItem;
    }

    public Block getSourceBlock() {
        if (sourceBlock == null && sourceBlockId != null) {
            sourceBlock = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(sourceBlockId));
        }
        return sourceBlock;
    }

    public Block getTargetBlock() {
        if (targetBlock == null && targetBlockId != null) {
            targetBlock = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(targetBlockId));
        }
        return targetBlock;
    }

    /**
     * A new Gson per call, serializing only the type and id fields.
     */
    public String toJson() { return new Gson().toJson(this); }
    public static ExplosionReactionRule fromJson(String json) {
        return new Gson().fromJson(json, ExplosionReactionRule.class);
    }

    /**
     * Resolves only the pair that matches the type, so the other pair's fields stay null.
     */
    public void resolveReferences() {
        if (type == ReactionType.ITEM) {
            getSourceItem();
            getTargetItem();
        } else {
            getSourceBlock();
            getTargetBlock();
        }
    }
}
