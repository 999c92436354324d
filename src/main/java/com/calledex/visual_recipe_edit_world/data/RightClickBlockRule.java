/*
 * Describes one right-click reaction as registry ID strings that Gson writes and reads. The
 * matching Block and Item objects are looked up lazily from the built-in registries and cached in
 * transient fields. Each constructor fixes the type and fills only the fields that type uses, and
 * the type then decides whether the result ID is read as a block or an item. resolveReferences can
 * be called after loading to fill every cache at once, so later getter calls skip the lookup.
 */
package com.calledex.visual_recipe_edit_world.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * 右键方块规则。
 * <p>支持两种反应类型：
 * <ul>
 *   <li>方块转换：目标方块 + 手持物品 → 新方块（消耗方式独立控制）</li>
 *   <li>物品转换：目标方块 + 手持物品 → 新物品（消耗方式独立控制）</li>
 * </ul>
 * </p>
 */
public class RightClickBlockRule {
    /** 反应类型 */
    public enum ReactionType { BLOCK_CONVERT, ITEM_CONVERT }

    /**
     * These SerializedName values are the JSON keys in the config file, so renaming a Java field
     * leaves the file format unchanged, but changing one of these strings does change it.
     */
    @SerializedName("type")
    private ReactionType type;

    @SerializedName("target_block")
    private String targetBlockId;

    @SerializedName("held_item")
    private String heldItemId;
    
    @SerializedName("consume_held")
    private boolean consumeHeld;

    // 结果 ID（方块或物品，取决于类型）
    @SerializedName("result")
    private String resultId;
    // 方块转换专用字段
    @SerializedName("consume_target")
    private boolean consumeTarget;

    // 物品转换专用字段
    @SerializedName("result_count")
    private int resultCount = 1;

    // 运行时缓存 - 不序列化，仅在运行时填充，避免重复注册表查找
    private transient Block targetBlock;
    /**
     * Marked transient, so Gson leaves these out; a freshly parsed rule starts with them all null
     * and fills each one on its first getter call.
     */
    private transient Item heldItem;
    private transient Block resultBlock;
    private transient Item resultItem;

    /**
     * 方块转换规则构造函数。
     * 
     * @param targetBlock 目标方块
     * @param heldItem 手持物品
     * @param consumeHeld 是否消耗手持物品
     * @param result 转换后的方块
     * @param consumeTarget 是否消耗目标方块
     */
    public RightClickBlockRule(Block targetBlock, Item heldItem, boolean consumeHeld, Block result, boolean consumeTarget) {
        this.type = ReactionType.BLOCK_CONVERT;
        // The ID is stored as the namespace:path string of the registry key, which is the form
        // ResourceLocation.parse reads back in the getters.
        this.targetBlockId = BuiltInRegistries.BLOCK.getKey(targetBlock).toString();
        this.heldItemId = BuiltInRegistries.ITEM.getKey(heldItem).toString();
        this.consumeHeld = consumeHeld;
        this.resultId = BuiltInRegistries.BLOCK.getKey(result).toString();
        this.consumeTarget = consumeTarget;
    }

    /**
     * 物品转换规则构造函数。
     * 
     * @param targetBlock 目标方块
     * @param heldItem 手持物品
     * @param consumeHeld 是否消耗手持物品
     * @param result 转换后的物品
     * @param resultCount 转换后的物品数量
     */
    public RightClickBlockRule(Block targetBlock, Item heldItem, boolean consumeHeld, Item result, int resultCount) {
        // This constructor never sets consumeTarget, which stays false. The block constructor in
        // turn leaves resultCount at its initial value of 1.
        this.type = ReactionType.ITEM_CONVERT;
        this.targetBlockId = BuiltInRegistries.BLOCK.getKey(targetBlock).toString();
        this.heldItemId = BuiltInRegistries.ITEM.getKey(heldItem).toString();
        this.consumeHeld = consumeHeld;
        this.resultId = BuiltInRegistries.ITEM.getKey(result).toString();
        this.resultCount = resultCount;
    }

    // Getters - 使用懒加载模式缓存注册表查找结果
    public ReactionType getType() { return type; }
    
    /**
     * 获取目标方块（懒加载 + 缓存）。
     * 如果未设置 ID，返回 null。
     */
    public Block getTargetBlock() { 
        // Because of the null check the lookup runs once per instance, and the cached object is
        // returned on every later call.
        if (targetBlock == null && targetBlockId != null) {
            targetBlock = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(targetBlockId));
        }
        return targetBlock;
    }
    
    /**
     * 获取手持物品（懒加载 + 缓存）。
     * 如果未设置 ID，返回 null。
     */
    public Item getHeldItem() { 
        if (heldItem == null && heldItemId != null) {
            heldItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(heldItemId));
        }
        return heldItem;
    }
    
    /** 是否消耗手持物品 */
    public boolean shouldConsumeHeld() { return consumeHeld; }
    
    /** 是否消耗目标方块（仅方块转换有效） */
    public boolean shouldConsumeTarget() { return consumeTarget; }
    
    /** 获取结果数量（仅物品转换有效） */
    public int getResultCount() { return resultCount; }
    
    /**
     * 获取结果方块（仅方块转换，懒加载 + 缓存）。
     * 非方块转换或未设置 ID 时返回 null。
     */
    public Block getResultBlock() { 
        // The type check stops an item ID from being looked up in the block registry. For an
        // ITEM_CONVERT rule this getter stays null even though resultId is set.
        if (resultBlock == null && resultId != null && type == ReactionType.BLOCK_CONVERT) {
            resultBlock = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(resultId));
        }
        return resultBlock;
    }
    
    /**
     * 获取结果物品（仅物品转换，懒加载 + 缓存）。
     * 非物品转换或未设置 ID 时返回 null。
     */
    public Item getResultItem() {
        if (resultItem == null && resultId != null && type == ReactionType.ITEM_CONVERT) {
            resultItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(resultId));
        }
        return resultItem;
    }

    /**
     * Each call builds a Gson with default settings, so the transient caches are skipped and the
     * enum is written by its constant name, such as BLOCK_CONVERT.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public static RightClickBlockRule fromJson(String json) {
        return new Gson().fromJson(json, RightClickBlockRule.class);
    }
    
    /**
     * 预先解析并缓存所有注册表引用。
     */
    public void resolveReferences() {
        getTargetBlock();
        getHeldItem();
        // Any type other than BLOCK_CONVERT, including a missing one, goes to getResultItem, which
        // itself returns null unless the type is ITEM_CONVERT.
        if (type == ReactionType.BLOCK_CONVERT) {
            getResultBlock();
        } else {
            getResultItem();
        }
    }
}
