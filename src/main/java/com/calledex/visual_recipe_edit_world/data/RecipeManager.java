/*
 * Holds the seven rule lists in static fields that the event handlers read through the getters,
 * and fills them all from named config files via ConfigDataManager. loadAll must run before any
 * handler sees a rule; until then every list is an empty ArrayList. Each add or remove changes one
 * list in place and saves that whole list under the name it was loaded from. For fluid
 * interactions it also pushes the new list into the registry helper; the other kinds take effect
 * because their readers fetch the current list when they run.
 */
package com.calledex.visual_recipe_edit_world.data;

import com.calledex.visual_recipe_edit_world.config.ConfigDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 配方规则管理器。
 * <p>负责加载所有类型的规则（流体、爆炸、闪电、火焰、流体转换、落地转换、右键方块），
 * 并提供统一的添加/删除接口。每种修改都会自动保存到配置文件，并在需要时应用到游戏内注册表。</p>
 */
public class RecipeManager {
    // 流体相关规则（反应 + 转换）
    private static List<FluidInteractionRule> fluidInteractions = new ArrayList<>();
    /**
     * Every list starts out empty, so the getters never return null before loadAll; loadAll then
     * replaces these references rather than filling the existing lists.
     */
    private static List<FluidConversionRule> fluidConversions = new ArrayList<>();
    // 非流体交互规则
    private static List<ExplosionReactionRule> explosionReactions = new ArrayList<>();
    private static List<LightningReactionRule> lightningReactions = new ArrayList<>();
    private static List<FireConversionRule> fireConversions = new ArrayList<>();
    private static List<FallingConversionRule> fallingConversions = new ArrayList<>();
    private static List<RightClickBlockRule> rightClickBlocks = new ArrayList<>();

    /**
     * 加载所有规则文件，并应用流体反应规则。
     */
    public static void loadAll() {
        // The first argument is the config name that the matching add and remove methods pass to
        // saveRules, so the two strings must stay identical for edits to survive a reload.
        fluidInteractions = ConfigDataManager.loadRules("fluid_interactions", FluidInteractionRule::fromJson, FluidInteractionRule.class);
        explosionReactions = ConfigDataManager.loadRules("explosion_reactions", ExplosionReactionRule::fromJson, ExplosionReactionRule.class);
        lightningReactions = ConfigDataManager.loadRules("lightning_reactions", LightningReactionRule::fromJson, LightningReactionRule.class);
        fireConversions = ConfigDataManager.loadRules("fire_conversions", FireConversionRule::fromJson, FireConversionRule.class);
        fluidConversions = ConfigDataManager.loadRules("fluid_conversions", FluidConversionRule::fromJson, FluidConversionRule.class);
        fallingConversions = ConfigDataManager.loadRules("falling_conversions", FallingConversionRule::fromJson, FallingConversionRule.class);
        rightClickBlocks = ConfigDataManager.loadRules("right_click_blocks", RightClickBlockRule::fromJson, RightClickBlockRule.class);
        // In loadAll only fluid interactions are handed to a registry; the other six lists are
        // read straight from the getters by whoever uses them.
        FluidInteractionRegistryHelper.applyRulesToRegistry(fluidInteractions);
    }

    // Getters
    public static List<FluidInteractionRule> getFluidInteractions() { return fluidInteractions; }
    /**
     * Each getter returns the stored list itself, not a copy. A reference taken before loadAll
     * keeps pointing at the old list after a reload, while code that calls the getter each time
     * sees the current one.
     */
    public static List<ExplosionReactionRule> getExplosionReactions() { return explosionReactions; }
    public static List<LightningReactionRule> getLightningReactions() { return lightningReactions; }
    public static List<FireConversionRule> getFireConversions() { return fireConversions; }
    public static List<FluidConversionRule> getFluidConversions() { return fluidConversions; }
    public static List<FallingConversionRule> getFallingConversions() { return fallingConversions; }
    public static List<RightClickBlockRule> getRightClickBlocks() { return rightClickBlocks; }

    // ========== 流体反应 ==========
    public static void addFluidInteraction(FluidInteractionRule rule) {
        fluidInteractions.add(rule);
        // Saving rewrites the entire list, not just the added rule, and it runs before the
        // registry call, so the file already holds the change by the time the registry is updated.
        ConfigDataManager.saveRules("fluid_interactions", fluidInteractions);
        // The full list is handed over again after every change, the same way loadAll does, so the
        // registry follows edits made at runtime as well as at load.
        FluidInteractionRegistryHelper.applyRulesToRegistry(fluidInteractions);
    }

    /**
     * The index is a position in the list returned by getFluidInteractions, so removing one rule
     * shifts every later rule down by one.
     */
    public static void removeFluidInteraction(int index) {
        // An out-of-range index, such as 3 on a list of size 3 or any negative value, leaves the
        // list, the file and the registry untouched and raises no error.
        if (index >= 0 && index < fluidInteractions.size()) {
            fluidInteractions.remove(index);
            ConfigDataManager.saveRules("fluid_interactions", fluidInteractions);
            FluidInteractionRegistryHelper.applyRulesToRegistry(fluidInteractions);
        }
    }

    // ========== 爆炸反应 ==========
    public static void addExplosionReaction(ExplosionReactionRule rule) {
        // Only the list and its file change here; nothing is reapplied, so the new rule reaches
        // code only when it next reads getExplosionReactions.
        explosionReactions.add(rule);
        ConfigDataManager.saveRules("explosion_reactions", explosionReactions);
    }

    public static void removeExplosionReaction(int index) {
        if (index >= 0 && index < explosionReactions.size()) {
            explosionReactions.remove(index);
            ConfigDataManager.saveRules("explosion_reactions", explosionReactions);
        }
    }

    // ========== 闪电反应 ==========
    public static void addLightningReaction(LightningReactionRule rule) {
        lightningReactions.add(rule);
        ConfigDataManager.saveRules("lightning_reactions", lightningReactions);
    }

    public static void removeLightningReaction(int index) {
        if (index >= 0 && index < lightningReactions.size()) {
            lightningReactions.remove(index);
            ConfigDataManager.saveRules("lightning_reactions", lightningReactions);
        }
    }

    // ========== 火焰转换 ==========
    public static void addFireConversion(FireConversionRule rule) {
        fireConversions.add(rule);
        ConfigDataManager.saveRules("fire_conversions", fireConversions);
    }

    public static void removeFireConversion(int index) {
        if (index >= 0 && index < fireConversions.size()) {
            fireConversions.remove(index);
            ConfigDataManager.saveRules("fire_conversions", fireConversions);
        }
    }

    // ========== 流体转换 ==========
    public static void addFluidConversion(FluidConversionRule rule) {
        fluidConversions.add(rule);
        ConfigDataManager.saveRules("fluid_conversions", fluidConversions);
    }

    public static void removeFluidConversion(int index) {
        if (index >= 0 && index < fluidConversions.size()) {
            fluidConversions.remove(index);
            ConfigDataManager.saveRules("fluid_conversions", fluidConversions);
        }
    }

    // ========== 落地转换 ==========
    public static void addFallingConversion(FallingConversionRule rule) {
        fallingConversions.add(rule);
        ConfigDataManager.saveRules("falling_conversions", fallingConversions);
    }

    public static void removeFallingConversion(int index) {
        if (index >= 0 && index < fallingConversions.size()) {
            fallingConversions.remove(index);
            ConfigDataManager.saveRules("falling_conversions", fallingConversions);
        }
    }

    // ========== 右键方块 ==========
    public static void addRightClickBlock(RightClickBlockRule rule) {
        rightClickBlocks.add(rule);
        ConfigDataManager.saveRules("right_click_blocks", rightClickBlocks);
    }

    public static void removeRightClickBlock(int index) {
        if (index >= 0 && index < rightClickBlocks.size()) {
            rightClickBlocks.remove(index);
            ConfigDataManager.saveRules("right_click_blocks", rightClickBlocks);
        }
    }
}
