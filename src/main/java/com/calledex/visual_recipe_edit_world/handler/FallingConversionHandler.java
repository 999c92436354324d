/*
 * Tracks each falling block from the moment it joins a server level until it leaves, using its
 * entity ID to find its starting height and work out how far it fell. On leaving, the
 * RecipeManager rules are tried in order against the block, the fall distance, the block below the
 * landing cell and the item entities near it. The first rule that finds its source item decides
 * the outcome and ends the handler. Transform rules turn the source stack into the target at the
 * same count by chance; crafting rules pool nearby stacks, use up the ingredients and spawn one
 * result.
 */
package com.calledex.visual_recipe_edit_world.handler;

import com.calledex.visual_recipe_edit_world.data.FallingConversionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * 落地转换处理器。
 * <p>监听下落方块实体进入/离开世界事件。当下落方块落地时，
 * 根据配置的规则检查落点附近的物品和底部方块。支持两种模式：</p>
 * <ul>
 *   <li>转换(TRANSFORM)：落点附近的物品直接变成目标物品，带有概率和破坏机制</li>
 *   <li>合成(CRAFTING)：需要周围有其他物品材料，消耗材料合成新物品</li>
 * </ul>
 * <p>合成模式下，如果周围缺少某种材料，原物品会保持不变。</p>
 * <p>以上两种模式都需要同时满足：匹配的下落方块、足够的下落距离、落点附近有源物品，
 * 以及（如规则指定）正确的底部方块。</p>
 */
public class FallingConversionHandler {

    /** 用于概率判定的随机数生成器 */
    private static final Random RANDOM = new Random();

    /** 记录每个下落方块实体进入世界时的Y坐标，用于计算下落距离 */
    private final Map<Integer, Double> startYMap = new HashMap<>();

    /**
     * 记录下落方块实体进入世界时的起始Y坐标。
     */
    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        // Server side only, as in onEntityLeave: the client's entities share the server's IDs, and
        // its leave events never remove their entries.
        if (event.getEntity() instanceof FallingBlockEntity falling && !falling.level().isClientSide()) {
            // The entry stays until onEntityLeave removes it, and a reused ID simply overwrites
            // the old height.
            startYMap.put(falling.getId(), falling.getY());
        }
    }

    /**
     * 在下落方块实体离开世界（落地）时检查落地转换规则。
     *
     * @param event 实体离开世界事件
     */
    @SubscribeEvent
    public void onEntityLeave(EntityLeaveLevelEvent event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof FallingBlockEntity falling)) return;

        Level level = falling.level();
        if (level.isClientSide()) return;

        // 获取实体生成时的起始Y坐标
        Double startY = startYMap.remove(falling.getId());
        // Without a recorded start height the fall cannot be measured, so no rule is tried.
        if (startY == null) return;

        // 计算下落距离（起始位置与当前位置之差）
        double fallDistance = startY - falling.getY();
        // Falls shorter than one block are rejected before any rule is checked, so a rule minimum
        // below 1.0 behaves as 1.0. Example: joining at 70.0 and leaving at 69.5 gives 0.5 and
        // returns here.
        if (fallDistance < 1.0) return;

        ServerLevel serverLevel = (ServerLevel) level;
        BlockPos landPos = falling.blockPosition();
        Block belowBlock = serverLevel.getBlockState(landPos.below()).getBlock();

        List<FallingConversionRule> rules = RecipeManager.getFallingConversions();
        if (rules.isEmpty()) return;

        // 搜索落地位置1格半径内的物品实体
        AABB area = new AABB(landPos).inflate(1.0);
        // Growing the one-block box at landPos by 1.0 on every side covers the 3×3×3 block region
        // centred on the landing cell.
        List<ItemEntity> items = serverLevel.getEntitiesOfClass(ItemEntity.class, area);

        for (FallingConversionRule rule : rules) {
            // 检查落下方块是否匹配
            if (!falling.getBlockState().is(rule.getFallingBlock())) continue;
            if (fallDistance < rule.getMinFallDistance()) continue;

            // 检查底部方块（如果规则中指定了）
            Block requiredBase = rule.getBaseBlock();
            // A null or air base block in the rule accepts any block below.
            if (requiredBase != null && requiredBase != Blocks.AIR) {
                if (belowBlock != requiredBase) continue;
            }

            // 查找匹配的源物品
            ItemEntity sourceItem = null;
            // Only the first matching item entity in search order becomes the source, even when
            // several stacks of that item lie nearby.
            for (ItemEntity item : items) {
                if (item.getItem().is(rule.getSourceItem())) {
                    sourceItem = item;
                    break;
                }
            }
            // With no source item the next rule is tried. Once a source is found, every path below
            // returns, so later rules never run for this landing.
            if (sourceItem == null) continue;

            // ====== 转换模式 ======
            if (rule.getType() == FallingConversionRule.ReactionType.TRANSFORM) {
                // 概率判定
                if (RANDOM.nextFloat() < rule.getProbability()) {
                    // 成功：转换物品
                    sourceItem.setItem(new ItemStack(rule.getTargetItem(),
                            sourceItem.getItem().getCount()));
                } else {
                    // 失败：可选破坏
                    if (rule.shouldDiscardOnFail()) {
                        // A failed roll leaves the stack untouched unless the rule says to discard
                        // it.
                        sourceItem.discard();
                    }
                }
                return;
            }

            // ====== 合成模式 ======
            // The source stack is seeded into found below, so its entity is not counted again; it is
            // put back last in line for consumption.
            items.remove(sourceItem);

            // 计算所需材料
            Map<Item, Integer> needed = new HashMap<>();
            // The source counts once toward the total, so source S with ingredient B×2 needs {S:1,
            // B:2}. If an ingredient is the source item itself, merge adds both counts into one
            // entry.
            needed.merge(rule.getSourceItem(), 1, Integer::sum);
            for (FallingConversionRule.IngredientEntry ing : rule.getIngredients()) {
                needed.merge(ing.getItem(), ing.getCount(), Integer::sum);
            }

            // 计算周围可用材料总量
            Map<Item, Integer> found = new HashMap<>();
            // The source stack's full count is counted here, so a source stack of 3 already covers
            // S:3 before any nearby stack is added.
            found.merge(rule.getSourceItem(), sourceItem.getItem().getCount(), Integer::sum);
            for (ItemEntity near : items) {
                ItemStack s = near.getItem();
                for (Item key : needed.keySet()) {
                    if (s.is(key)) {
                        found.merge(key, s.getCount(), Integer::sum);
                    }
                }
            }

            // 检查是否所有材料都满足
            boolean canCraft = true;
            for (Map.Entry<Item, Integer> entry : needed.entrySet()) {
                if (found.getOrDefault(entry.getKey(), 0) < entry.getValue()) {
                    canCraft = false;
                    break;
                }
            }
            // If any material falls short, the handler returns without touching a stack, and the
            // source item stays as it was.
            if (!canCraft) return;

            // 实际消耗：收集需要移除的实体
            List<ItemEntity> toRemove = new ArrayList<>();

            // 当前物品排在最后消耗，只用掉所需的数量
            items.add(sourceItem);

            // 从周围物品中消耗所需材料
            for (ItemEntity near : items) {
                // Nearby stacks are shrunk before the source, because the source was added last.
                // With {S:1, B:2} needed, a nearby S stack of 1 is used up and the source keeps
                // its full count.
                ItemStack s = near.getItem();
                for (Item key : needed.keySet()) {
                    int need = needed.getOrDefault(key, 0);
                    if (need > 0 && s.is(key)) {
                        // At most the remaining need is taken from a stack, so a B stack of 5
                        // against a need of 2 drops to 3 and stays in the world.
                        int consume = Math.min(s.getCount(), need);
                        s.shrink(consume);
                        needed.put(key, need - consume);
                        if (s.isEmpty()) {
                            toRemove.add(near);
                        }
                    }
                }
            }

            // 移除所有被消耗的物品实体
            for (ItemEntity e : toRemove) {
                if (!e.isRemoved()) {
                    e.discard();
                }
            }

            // 生成新物品
            ItemEntity result = new ItemEntity(serverLevel,
                    sourceItem.getX(), sourceItem.getY() + 0.5, sourceItem.getZ(),
                    new ItemStack(rule.getTargetItem()));
            // The result is one item, spawned half a block above the source, and a pickup delay of
            // 0 lets it be collected at once.
            result.setPickUpDelay(0);
            serverLevel.addFreshEntity(result);
            return;
        }
    }
}
