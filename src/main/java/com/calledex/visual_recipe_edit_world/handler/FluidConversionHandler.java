/*
 * Every tenth server tick, checks each item entity that sits in a fluid against the
 * fluid-conversion rules, trying only the first rule whose fluid and source item both match. In
 * lava, the matched item's health and fire are reset first. Transform rules convert the whole
 * stack by chance through spawnConvertedItem, which spawns the result and shrinks or removes the
 * source. Crafting rules pool the item's stack with nearby stacks, shrink the ingredients in place
 * and then spawn a single result the same way.
 */
package com.calledex.visual_recipe_edit_world.handler;

import com.calledex.visual_recipe_edit_world.data.FluidConversionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 流体转换处理器。
 * <p>负责检测流体中的物品实体，并根据配置的规则进行：</p>
 * <ul>
 *   <li>熔岩保护：物品处于熔岩中时重置生命值并清除火焰，避免在转换前被烧毁</li>
 *   <li>转换(TRANSFORM)：物品在流体中按概率直接变成目标物品</li>
 *   <li>合成(CRAFTING)：物品在流体中需要周围有足够材料才能合成</li>
 * </ul>
 */
public class FluidConversionHandler {

    private static final Random RANDOM = new Random();
    /** 用于降低检查频率的计数器（每10 tick运行一次） */
    private static int tickCounter = 0;

    /**
     * 服务器每 tick 回调，检查所有物品实体是否处于流体中。
     * <p>每10 tick运行一次以降低性能消耗。</p>
     * <p>规则列表在循环外获取一次，避免对每个物品实体重复获取。</p>
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Pre event) {
        // 降低频率：每10 tick才运行一次
        tickCounter++;
        // The counter is static state shared by every level, so checks, rolls and lava protection
        // run only on ticks 10, 20, 30 and so on; tick 11, for example, returns here.
        if (tickCounter % 10 != 0) return;

        MinecraftServer server = event.getServer();
        // The list is fetched fresh after the frequency check, so edits made through RecipeManager
        // apply from the next tenth tick.
        List<FluidConversionRule> rules = RecipeManager.getFluidConversions();

        if (rules.isEmpty()) return;

        for (ServerLevel level : server.getAllLevels()) {
            // A copy, since a conversion adds and discards entities while the loop runs.
            List<Entity> entities = new ArrayList<>();
            level.getEntities().getAll().forEach(entities::add);
            for (Entity entity : entities) {
                if (entity instanceof ItemEntity item) {
                    // Only the fluid in the item's own block cell is checked.
                    FluidState fluidState = level.getFluidState(item.blockPosition());
                    if (fluidState.isEmpty()) continue;

                    ItemStack stack = item.getItem();
                    // isLava covers both still and flowing lava, while the rule match below
                    // compares the exact fluid, so a rule naming still lava does not apply in a
                    // flowing lava cell.
                    boolean isLava = fluidState.is(Fluids.LAVA) || fluidState.is(Fluids.FLOWING_LAVA);

                    for (FluidConversionRule rule : rules) {
                        // 检查流体和物品是否匹配
                        if (!fluidState.is(rule.getFluid()) || !stack.is(rule.getSourceItem())) continue;

                        // 熔岩中：重置物品生命值并清除火焰，防止物品在转换前被烧毁
                        if (isLava) {
                            // Protection runs only for an item that matches a rule; an item in
                            // lava that matches no rule gets no reset.
                            resetItemHealth(item);
                            item.clearFire();
                            item.setRemainingFireTicks(-100);
                        }

                        if (rule.getType() == FluidConversionRule.ReactionType.TRANSFORM) {
                            // --- 转换模式 ---
                            if (RANDOM.nextFloat() < rule.getProbability()) {
                                spawnConvertedItem(level, item, rule.getTargetItem(),
                                        stack.getCount(), isLava);
                            }
                            // The break follows the roll either way, so after a failed roll the
                            // item is left alone until the next check ten ticks later.
                            break;
                        } else {
                            // --- 合成模式 ---
                            // 搜索周围2格范围内的物品实体（排除自身）
                            AABB area = item.getBoundingBox().inflate(2.0);
                            // The item itself is filtered out; its whole stack is seeded into found
                            // below. Example: source S with ingredient S×1 needs {S:2}, which a
                            // stack of 2 S supplies alone, or a single S with a nearby S stack.
                            List<ItemEntity> nearby = level.getEntitiesOfClass(
                                    ItemEntity.class, area, e -> e.isAlive() && !e.equals(item));

                            // 计算所需材料
                            Map<Item, Integer> needed = new HashMap<>();
                            needed.merge(rule.getSourceItem(), 1, Integer::sum);
                            for (FluidConversionRule.IngredientEntry ing : rule.getIngredients()) {
                                needed.merge(ing.getItem(), ing.getCount(), Integer::sum);
                            }

                            // 计算周围可用材料总量
                            Map<Item, Integer> found = new HashMap<>();
                            found.merge(rule.getSourceItem(), stack.getCount(), Integer::sum);
                            for (ItemEntity near : nearby) {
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
                            // A shortfall ends the rule loop without touching any stack, so later
                            // rules for the same fluid and item are not tried.
                            if (!canCraft) break;

                            // 实际消耗：收集需要移除的实体
                            List<ItemEntity> toRemove = new ArrayList<>();

                            // 当前物品排在最后消耗
                            nearby.add(item);

                            // 留给产物的一个源物品（由 spawnConvertedItem 取走）
                            needed.computeIfPresent(rule.getSourceItem(), (k, v) -> v - 1);

                            // 从周围物品中消耗所需材料
                            for (ItemEntity near : nearby) {
                                // Stacks are shrunk in place, nearby ones first; the item's own
                                // stack keeps what is left over and may craft again 10 ticks later.
                                ItemStack s = near.getItem();
                                // Worked case: source S, ingredient B×2, an item stack of 1 S and
                                // a nearby B×2. Needed becomes {S:0, B:2}, the B stack shrinks to
                                // empty and is discarded, and the single S is left for
                                // spawnConvertedItem, which takes it and removes the item.
                                for (Item key : needed.keySet()) {
                                    int need = needed.getOrDefault(key, 0);
                                    if (need > 0 && s.is(key)) {
                                        // At most the remaining need is taken from a stack, so a
                                        // B×5 stack against a need of 2 stays in the world as B×3.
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

                            // 生成合成产物
                            spawnConvertedItem(level, item, rule.getTargetItem(), 1, isLava);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 在源物品实体上方生成一个新的物品实体，用掉 count 个源物品；源物品用完时将其移除。
     * 为新物品添加了随机水平移动以避免重叠堆叠。
     *
     * @param level 服务器级别
     * @param sourceItem 源物品实体（用于获取位置）
     * @param targetItem 要生成的目标物品
     * @param count 物品数量
     * @param isLava 是否处于熔岩中（当前未使用）
     */
    private static void spawnConvertedItem(ServerLevel level, ItemEntity sourceItem,
                                           Item targetItem, int count, boolean isLava) {
        // 在源物品位置上方1.5格处生成新物品
        // 添加少量随机偏移以分散物品
        double spawnX = sourceItem.getX() + (RANDOM.nextDouble() - 0.5) * 0.3;
        // The result appears 1.5 blocks above the source, shifted at most 0.15 on each horizontal
        // axis.
        double spawnY = sourceItem.getY() + 1.5;
        double spawnZ = sourceItem.getZ() + (RANDOM.nextDouble() - 0.5) * 0.3;

        ItemStack newStack = new ItemStack(
                targetItem, count);

        ItemEntity newItem = new ItemEntity(level, spawnX, spawnY, spawnZ, newStack);

        // 赋予向上向四周飞散的速度
        double dx = (RANDOM.nextDouble() - 0.5) * 0.8;
        double dz = (RANDOM.nextDouble() - 0.5) * 0.8;
        // Horizontal speed is at most 0.4 in either direction on each axis, and the upward speed
        // is fixed at 0.8.
        newItem.setDeltaMovement(dx, 0.8, dz);

        // 清除火焰，避免新物品被烧毁
        newItem.clearFire();
        // Fire is cleared and the fire ticks are set below zero, so the result does not start out
        // burning, which matters when the source was in lava.
        newItem.setRemainingFireTicks(-600);

        // 重置新物品的拾取延迟
        newItem.setPickUpDelay(0);

        level.addFreshEntity(newItem);

        // 用掉源物品；用完时标记为已移除
        sourceItem.getItem().shrink(count);
        // Transform calls pass the full stack count, so the source is emptied and discarded.
        // Crafting passes 1, so a larger stack stays in the fluid with one fewer item.
        if (sourceItem.getItem().isEmpty()) sourceItem.discard();
    }

    /**
     * 通过反射将物品实体的 private health 字段重置为 5。
     * 字段不存在或无法访问时忽略。
     */
    private static void resetItemHealth(ItemEntity item) {
        try {
            // The field is looked up by name on every call. If it is missing, the exception is
            // swallowed and lava protection rests only on clearing fire.
            Field healthField = ItemEntity.class.getDeclaredField("health");
            healthField.setAccessible(true);
            // When the field exists, health is set back to 5 on every protected check, so damage
            // taken between checks is undone every ten ticks.
            healthField.setInt(item, 5);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {}
    }
}
