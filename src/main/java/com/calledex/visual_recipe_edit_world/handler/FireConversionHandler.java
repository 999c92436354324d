/*
 * Every server tick, as long as any fire-conversion rule exists, scans each level for burning item
 * entities and tries the first rule whose source matches the stack. A successful roll replaces the
 * burning entity with a new one holding the target item at the same count, launched upward from
 * one block higher. A failed roll leaves the item burning, and it is rolled again on the next
 * tick.
 */
package com.calledex.visual_recipe_edit_world.handler;

import com.calledex.visual_recipe_edit_world.data.FireConversionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class FireConversionHandler {
    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Pre event) {
        MinecraftServer server = event.getServer();
        List<FireConversionRule> rules = RecipeManager.getFireConversions();
        if (rules.isEmpty()) {
            return; // 没有规则就跳过
        }

        for (ServerLevel level : server.getAllLevels()) {
            // A copy, since a conversion adds and discards entities while the loop runs.
            List<Entity> entities = new ArrayList<>();
            level.getEntities().getAll().forEach(entities::add);
            for (Entity entity : entities) {
                if (entity instanceof ItemEntity oldItem && oldItem.isOnFire()) {
                    ItemStack stack = oldItem.getItem();
                    for (FireConversionRule rule : rules) {
                        if (stack.is(rule.getSource())) {
                            // nextFloat returns a value in [0, 1), so a probability of 1.0 always
                            // converts and 0 never does. At 0.1 a roll succeeds on about one tick
                            // in ten while the item keeps burning.
                            if (RANDOM.nextFloat() < rule.getProbability()) {
                                ItemStack newStack = new ItemStack(rule.getTarget(), stack.getCount());
                                // The new entity appears one block above the old one with upward
                                // speed 0.5 and at most 0.25 sideways on each axis.
                                ItemEntity newItem = new ItemEntity(level, oldItem.getX(), oldItem.getY() + 1.0, oldItem.getZ(), newStack);
                                double dx = (RANDOM.nextDouble() - 0.5) * 0.5;
                                double dz = (RANDOM.nextDouble() - 0.5) * 0.5;
                                newItem.setDeltaMovement(dx, 0.5, dz);
                                // Fire is cleared and the fire ticks are set below zero, so the
                                // new entity does not start out burning.
                                newItem.clearFire();
                                newItem.setRemainingFireTicks(-200);
                                level.addFreshEntity(newItem);
                                oldItem.discard();
                            }
                            // The break comes after the first source match whether the roll won or
                            // lost, so at most one rule is tried per item per tick.
                            break;
                        }
                    }
                }
            }
        }
    }
}
