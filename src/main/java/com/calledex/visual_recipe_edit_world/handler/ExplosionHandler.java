/*
 * Converts what an explosion is about to destroy, on the server only, using the explosion reaction
 * rules held by RecipeManager. Dropped item entities in the affected entities list are matched
 * against ITEM rules, and every position in the affected blocks list is matched against all other
 * rules. For each entry only the first matching rule in list order is applied. The converted entry
 * is then removed from its list through the iterator, so the blast neither damages the new item
 * nor breaks the new block.
 */
package com.calledex.visual_recipe_edit_world.handler;

import com.calledex.visual_recipe_edit_world.data.ExplosionReactionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * 爆炸反应处理器
 * 监听爆炸确定破坏范围之后的事件，按规则转换范围内的掉落物或方块。
 * Whatever is converted is taken out of the blast's lists, so it survives the explosion.
 */
public class ExplosionHandler {

    @SubscribeEvent
    public static void onDetonate(ExplosionEvent.Detonate event) {
        Level level = event.getLevel();
        if (level.isClientSide()) return; // 只在服务端处理

        List<ExplosionReactionRule> rules = RecipeManager.getExplosionReactions();
        // With no rules nothing can match, so both lists are left as the event built them.
        if (rules.isEmpty()) return;

        // 物品反应：范围内的掉落物变成目标物品（数量不变）
        Iterator<Entity> entities = event.getAffectedEntities().iterator();
        while (entities.hasNext()) {
            // Entities that are not dropped items stay in the list and are hit by the blast as
            // usual.
            if (!(entities.next() instanceof ItemEntity itemEntity)) continue;
            ItemStack stack = itemEntity.getItem();
            for (ExplosionReactionRule rule : rules) {
                if (rule.getType() == ExplosionReactionRule.ReactionType.ITEM && stack.is(rule.getSourceItem())) {
                    // The entity keeps its place and only its stack changes; the count carries
                    // over, so 16 sand under a sand-to-sugar rule become 16 sugar.
                    itemEntity.setItem(new ItemStack(rule.getTargetItem(), stack.getCount()));
                    // Removing through the iterator rather than the list avoids a
                    // ConcurrentModificationException while the list is being walked.
                    entities.remove();
                    break; // 只执行第一个匹配的规则
                }
            }
        }

        // 方块反应：any type other than ITEM, a missing one included, is a block rule, as in
        // ExplosionReactionRule.resolveReferences.
        Iterator<BlockPos> blocks = event.getAffectedBlocks().iterator();
        while (blocks.hasNext()) {
            BlockPos pos = blocks.next();
            BlockState state = level.getBlockState(pos);
            for (ExplosionReactionRule rule : rules) {
                if (rule.getType() != ExplosionReactionRule.ReactionType.ITEM && state.is(rule.getSourceBlock())) {
                    // The target's default state is placed, so properties of the old block are not
                    // kept; Block.UPDATE_ALL notifies neighbours and sends the change to clients.
                    level.setBlock(pos, rule.getTargetBlock().defaultBlockState(), Block.UPDATE_ALL);
                    blocks.remove();
                    break;
                }
            }
        }
    }
}
