/*
 * Runs server-side reactions when a player right-clicks a block. Registered rules are checked in
 * order, and the first whose target block and held item match may use up one held item, then
 * either replaces the clicked block or hands the player a result stack. The event is then
 * cancelled with SUCCESS so vanilla behaviour does not follow.
 */
package com.calledex.visual_recipe_edit_world.handler;

import com.calledex.visual_recipe_edit_world.data.RecipeManager;
import com.calledex.visual_recipe_edit_world.data.RightClickBlockRule;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * 右键方块反应规则处理器
 * 监听右键方块事件，检查是否匹配规则，如果匹配则执行替换/给予物品。
 */
public class RightClickBlockHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level.isClientSide()) return; // 只在服务端处理

        Player player = event.getEntity();
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        // The event is raised once per hand, so this is the stack in the hand currently being
        // tested, not always the main hand.
        ItemStack heldStack = player.getItemInHand(event.getHand());

        List<RightClickBlockRule> rules = RecipeManager.getRightClickBlocks();
        if (rules.isEmpty()) return;

        for (RightClickBlockRule rule : rules) {
            // 检查方块是否匹配
            if (!state.is(rule.getTargetBlock())) continue;

            // 检查手持物品是否匹配
            boolean handMatch;
            // An AIR held item in a rule means the hand must be empty, so isEmpty() is tested
            // instead of is(). The main hand must be empty too: the off hand's event follows an
            // uncancelled main-hand event, which may come from a hand holding an item.
            if (rule.getHeldItem() == Items.AIR) {
                // 要求空手：检查物品栈是否为空
                handMatch = heldStack.isEmpty() && player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty();
            } else {
                // Matches on item type alone; the stack's count does not matter.
                handMatch = heldStack.is(rule.getHeldItem());
            }
            if (!handMatch) continue;

            // 消耗手持物品（如果需要）
            if (rule.shouldConsumeHeld() && !heldStack.isEmpty() && !player.getAbilities().instabuild) {
                // Players with instabuild keep their item, and an empty hand has nothing to
                // shrink.
                heldStack.shrink(1);
            }

            // 执行反应
            if (rule.getType() == RightClickBlockRule.ReactionType.BLOCK_CONVERT) {
                Block resultBlock = rule.getResultBlock();
                // With no result block the clicked block stays as it is, yet the held item has
                // already been used and the event is still cancelled below.
                if (resultBlock != null) {
                    level.setBlock(pos, resultBlock.defaultBlockState(), Block.UPDATE_ALL);
                }
            } else {
                ItemStack resultStack = new ItemStack(rule.getResultItem(), rule.getResultCount());
                // 尝试添加到玩家背包，如果满背包则丢弃
                if (!player.getInventory().add(resultStack)) {
                    // Inventory.add leaves in resultStack whatever it could not insert, so only
                    // that remainder is dropped at the player.
                    player.spawnAtLocation(resultStack);
                }
            }

            // 取消事件，防止原版交互（如打开工作台）和方块放置
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return; // 只执行第一个匹配的规则
        }
    }
}
