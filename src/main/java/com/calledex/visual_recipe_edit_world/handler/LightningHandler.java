/*
 * Turns each lightning bolt that joins a server level into a trigger for the registered lightning
 * rules around its block position. Block rules replace every matching block in a cube around the
 * strike, while item rules discard one matching dropped stack and record a converted stack at the
 * same spot. Recorded conversions live in a static map keyed by the bolt and are spawned as fresh
 * item entities only when that same bolt leaves the level, so nothing drops unless the join event
 * for the bolt was handled first.
 */
package com.calledex.visual_recipe_edit_world.handler;

import com.calledex.visual_recipe_edit_world.data.LightningReactionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * 雷电反应处理器
 * 监听 LightningBolt 实体加入世界时，查找已注册的规则并执行反应。
 * 物品到物品的反应：物品转换后延迟到闪电消失时掉落。
 */
public class LightningHandler {

    // 存储物品转换反应中等待掉落的物品信息
    private static final Map<LightningBolt, List<ItemConversion>> pendingConversions = new HashMap<>();

    /**
     * Rules run in list order, so a later block rule sees blocks already replaced by an earlier
     * one, and several item rules may each convert one stack from the same strike.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof LightningBolt lightning)) return;
        Level level = event.getLevel();
        if (level.isClientSide() || !(level instanceof ServerLevel serverLevel)) return;

        BlockPos pos = lightning.blockPosition();
        List<LightningReactionRule> reactions = RecipeManager.getLightningReactions();
        if (reactions.isEmpty()) return;

        List<ItemConversion> conversions = new ArrayList<>();

        for (LightningReactionRule rule : reactions) {
            if (rule.getType() == LightningReactionRule.ReactionType.BLOCK) {
                // The radius is clamped to 0..64 and the cube spans 2r+1 blocks per side: radius 2
                // checks 5x5x5 = 125 positions, radius 0 only the struck block.
                int r = Math.clamp(rule.getRadius(), 0, 64);
                BlockPos.betweenClosedStream(pos.offset(-r, -r, -r), pos.offset(r, r, r)).forEach(bp -> {
                    BlockState state = level.getBlockState(bp);
                    if (state.is(rule.getSourceBlock())) {
                        // UPDATE_ALL notifies neighbours and sends the change to clients.
                        level.setBlock(bp, rule.getTargetBlock().defaultBlockState(), Block.UPDATE_ALL);
                    }
                });
            } else { // 物品类型反应：物品 -> 物品
                int r = Math.clamp(rule.getRadius(), 0, 64);
                // The one-block box grows by r in every direction, so radius 1 searches a
                // 3-block-wide box centred on the strike.
                AABB area = new AABB(pos).inflate(r);
                List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, area);
                for (ItemEntity itemEntity : items) {
                    ItemStack stack = itemEntity.getItem();
                    if (stack.is(rule.getSourceItem())) {
                        // 创建转换后的物品堆栈（数量保持不变）
                        ItemStack convertedStack = new ItemStack(rule.getTargetItem(), stack.getCount());
                        // 记录位置和转换后的堆栈，用于延迟掉落
                        conversions.add(new ItemConversion(itemEntity.position(), convertedStack));
                        // 移除原物品实体
                        itemEntity.discard();
                        // Ends the entity scan for this rule only; the outer loop still moves on
                        // to the next rule.
                        break; // 每次反应只处理一个原物品堆叠
                    }
                }
            }
        }

        // 如果有物品转换，记录下来，在闪电消失时生成物品
        if (!conversions.isEmpty()) {
            // Keyed by the bolt instance itself; the entry is removed again in onEntityLeave.
            pendingConversions.put(lightning, conversions);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof LightningBolt lightning)) return;
        Level level = event.getLevel();
        if (level.isClientSide() || !(level instanceof ServerLevel serverLevel)) return;

        // 移除并处理该闪电对应的延迟转换
        List<ItemConversion> conversions = pendingConversions.remove(lightning);
        // Null when the bolt converted nothing on joining, so such bolts spawn nothing here.
        if (conversions != null) {
            for (ItemConversion conv : conversions) {
                ItemEntity newItem = new ItemEntity(level, conv.pos.x, conv.pos.y, conv.pos.z, conv.stack);
                newItem.setPickUpDelay(10); // 10 tick 后才能拾取
                level.addFreshEntity(newItem);
            }
        }
    }

    // 内部类：表示一次物品转换的信息
    private static class ItemConversion {
        final Vec3 pos;
        final ItemStack stack;

        ItemConversion(Vec3 pos, ItemStack stack) {
            this.pos = pos;
            this.stack = stack;
        }
    }
}
