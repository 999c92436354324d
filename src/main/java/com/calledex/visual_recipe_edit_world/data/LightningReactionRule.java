/*
 * Describes a lightning reaction with a radius: an ITEM rule replaces a source item with a target
 * item, and a BLOCK rule turns a source block into a target block. Each constructor fills the
 * cached objects and key strings for its own type only, leaving the other pair null. Gson writes
 * the type, the radius and the non-null keys. After fromJson, the getters or resolveReferences
 * rebuild the transient objects.
 */
package com.calledex.visual_recipe_edit_world.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class LightningReactionRule {

    public enum ReactionType {
        ITEM,   // 物品替换：源物品 → 目标物品
        BLOCK   // 方块转化：源方块 → 目标方块
    }

    @SerializedName("type")
    private ReactionType type;

    /**
     * Stored for both types and serialized as "radius". No unit or bound is checked here.
     */
    @SerializedName("radius")
    private int radius;

    // ITEM 字段
    @SerializedName("source_item")
    private String sourceItemId;

    @SerializedName("target_item")
    private String targetItemId;

    // BLOCK 字段
    @SerializedName("source_block")
    private String sourceBlockId;

    @SerializedName("target_block")
    private String targetBlockId;

    /**
     * Transient caches. Only the pair matching the type is ever set by a constructor.
     */
    private transient Item sourceItem;
    private transient Item targetItem;
    private transient Block sourceBlock;
    private transient Block targetBlock;

    // ITEM 构造函数
    public LightningReactionRule(Item sourceItem, Item targetItem, int radius) {
        // Fills only the item pair. The block IDs stay null, are omitted from the JSON, and make
        // the block getters return null.
        this.type = ReactionType.ITEM;
        this.radius = radius;
        this.sourceItem = sourceItem;
        this.sourceItemId = BuiltInRegistries.ITEM.getKey(sourceItem).toString();
        this.targetItem = targetItem;
        this.targetItemId = BuiltInRegistries.ITEM.getKey(targetItem).toString();
    }

    // BLOCK 构造函数
    public LightningReactionRule(Block sourceBlock, Block targetBlock, int radius) {
        // Fills only the block pair. The item IDs stay null, so getSourceItem and getTargetItem
        // return null.
        this.type = ReactionType.BLOCK;
        this.radius = radius;
        this.sourceBlock = sourceBlock;
        this.sourceBlockId = BuiltInRegistries.BLOCK.getKey(sourceBlock).toString();
        this.targetBlock = targetBlock;
        this.targetBlockId = BuiltInRegistries.BLOCK.getKey(targetBlock).toString();
    }

    public ReactionType getType() { return type; }

    public int getRadius() { return radius; }

    public Item getSourceItem() {
        // The lookup runs once when the key is present. Afterwards the cached Item is returned.
        if (this.sourceItem == null && this.sourceItemId != null) {
            this.sourceItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(this.sourceItemId));
        }
        return this.sourceItem;
    }

    public Item getTargetItem() {
        if (this.targetItem == null && this.targetItemId != null) {
            this.targetItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(this.targetItemId));
        }
        return this.targetItem;
    }

    public Block getSourceBlock() {
        if (this.sourceBlock == null && this.sourceBlockId != null) {
            this.sourceBlock = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(this.sourceBlockId));
        }
        return this.sourceBlock;
    }

    public Block getTargetBlock() {
        if (this.targetBlock == null && this.targetBlockId != null) {
            this.targetBlock = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(this.targetBlockId));
        }
        return this.targetBlock;
    }

    public String toJson() { return new Gson().toJson(this); }

    public static LightningReactionRule fromJson(String json) {
        // Gson bypasses the constructors, so all caches start null and absent keys keep their
        // defaults.
        return new Gson().fromJson(json, LightningReactionRule.class);
    }

    /**
     * Any type other than ITEM resolves the block pair, including a type missing after fromJson.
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
