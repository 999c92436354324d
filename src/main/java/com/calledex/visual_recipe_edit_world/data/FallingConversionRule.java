/*
 * Describes one rule that fires when a falling block lands on a base block: TRANSFORM turns a
 * source item into a target item with a probability, and CRAFT combines the source with ingredient
 * stacks into the target. Each constructor stores the given blocks and items only as registry-key
 * strings, which are what Gson writes and reads. The Block and Item fields are transient caches
 * that the getters fill lazily on first call. After fromJson, resolveReferences fills them in one
 * pass, and any key missing from the JSON keeps its Java default (0, false or null).
 */
package com.calledex.visual_recipe_edit_world.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class FallingConversionRule {

    // ==================== 规则类型 ====================

    public enum ReactionType {
        TRANSFORM,  // 普通转化：掉落物 → 产出物（带概率）
        CRAFT       // 合成转化：掉落物 + 配料 → 产出物
    }

    @SerializedName("type")
    private ReactionType type;

    // ==================== 共用字段 ====================

    @SerializedName("falling_block")
    private String fallingBlockId;

    @SerializedName("min_fall_distance")
    private int minFallDistance;

    @SerializedName("base_block")
    private String baseBlockId;

    @SerializedName("source_item")
    private String sourceItemId;

    @SerializedName("target_item")
    private String targetItemId;

    // ==================== TRANSFORM 字段 ====================

    @SerializedName("probability")
    private float probability;

    @SerializedName("discard_on_fail")
    private boolean discardOnFail;

    // ==================== CRAFT 字段 ====================

    @SerializedName("ingredients")
    private List<IngredientEntry> ingredients;

    // ==================== 运行时缓存 ====================

    private transient Block fallingBlock;
    private transient Block baseBlock;
    private transient Item sourceItem;
    private transient Item targetItem;

    // ==================== 配料条目 ====================

    public static class IngredientEntry {
        @SerializedName("item")
        public String itemId;
        @SerializedName("count")
        public int count;

        public IngredientEntry(Item item, int count) {
            this.itemId = BuiltInRegistries.ITEM.getKey(item).toString();
            this.count = count;
        }

        /**
         * Keeps no cache, so each call parses itemId and looks it up in the item registry again.
         */
        public Item getItem() {
            return BuiltInRegistries.ITEM.get(ResourceLocation.parse(this.itemId));
        }

        public int getCount() {
            return count;
        }
    }

    // ==================== 构造函数 ====================

    // TRANSFORM 类型
    public FallingConversionRule(Block fallingBlock, int minFallDistance,
                                 Block baseBlock, Item source, Item target,
                                 float probability, boolean discardOnFail) {
        // TRANSFORM constructor. Only ID strings are set, and the getters resolve the Block and
        // Item objects on first call. ingredients stays null, and Gson omits a null field from the
        // JSON.
        this.type = ReactionType.TRANSFORM;
        this.fallingBlockId = BuiltInRegistries.BLOCK.getKey(fallingBlock).toString();
        this.minFallDistance = minFallDistance;
        this.baseBlockId = BuiltInRegistries.BLOCK.getKey(baseBlock).toString();
        this.sourceItemId = BuiltInRegistries.ITEM.getKey(source).toString();
        this.targetItemId = BuiltInRegistries.ITEM.getKey(target).toString();
        this.probability = probability;
        this.discardOnFail = discardOnFail;
        this.ingredients = null;
    }

    // CRAFT 类型
    public FallingConversionRule(Block fallingBlock, int minFallDistance,
                                 Block baseBlock, Item source, Item target,
                                 List<IngredientEntry> ingredients) {
        // CRAFT constructor. probability is fixed at 0 and discardOnFail at false, since only
        // TRANSFORM rules read them.
        this.type = ReactionType.CRAFT;
        this.fallingBlockId = BuiltInRegistries.BLOCK.getKey(fallingBlock).toString();
        this.minFallDistance = minFallDistance;
        this.baseBlockId = BuiltInRegistries.BLOCK.getKey(baseBlock).toString();
        this.sourceItemId = BuiltInRegistries.ITEM.getKey(source).toString();
        this.targetItemId = BuiltInRegistries.ITEM.getKey(target).toString();
        this.probability = 0f;
        this.discardOnFail = false;
        this.ingredients = ingredients;
    }

    // ==================== Getters ====================

    public ReactionType getType() { return type; }

    public Block getFallingBlock() {
        // The lookup runs at most once, because a non-null cache skips it. A null ID skips the
        // lookup and returns null.
        if (this.fallingBlock == null && this.fallingBlockId != null) {
            this.fallingBlock = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(this.fallingBlockId));
        }
        return this.fallingBlock;
    }

    public int getMinFallDistance() {
        return this.minFallDistance;
    }

    public Block getBaseBlock() {
        if (this.baseBlock == null && this.baseBlockId != null) {
            this.baseBlock = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(this.baseBlockId));
        }
        return this.baseBlock;
    }

    /**
     * Uses the same lazy pattern as getFallingBlock: the first call parses the key and stores the
     * Item, and later calls return it directly.
     */
    public Item getSourceItem() {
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

    public float getProbability() { return this.probability; }

    public boolean shouldDiscardOnFail() { return this.discardOnFail; }

    public List<IngredientEntry> getIngredients() {
        // When there is no ingredient list, as in every TRANSFORM rule, this returns a new empty
        // list that is not stored, so adding to it does not change the rule.
        if (this.ingredients == null) return new ArrayList<>();
        return this.ingredients;
    }

    // ==================== JSON 序列化 ====================

    public String toJson() {
        // The transient cache fields are left out, so the JSON holds only the type, IDs, numbers
        // and ingredients. Null fields are omitted.
        return new Gson().toJson(this);
    }

    public static FallingConversionRule fromJson(String json) {
        // Gson fills the fields without running either constructor, so every cache field starts
        // null.
        return new Gson().fromJson(json, FallingConversionRule.class);
    }

    /**
     * Calls each caching getter once, so the block and item lookups happen here instead of on
     * first use. Ingredient items are not cached, so their lookups are repeated on each later
     * getItem call.
     */
    public void resolveReferences() {
        getFallingBlock();
        getBaseBlock();
        getSourceItem();
        getTargetItem();
        if (ingredients != null) {
            for (IngredientEntry entry : ingredients) {
                entry.getItem();
            }
        }
    }
}
