/*
 * Rebuilds the client-side Recipe lists for the JEI categories from the JSON rule files in the
 * config folder. loadFromConfigs handles one file at a time. For each it loads the rules, clears
 * the matching lists, and resolves each rule's references. Rules missing a required part are
 * skipped, and the rest become category Recipe records. Because clearing happens on every call,
 * repeated calls replace the recipes instead of adding duplicates.
 */
package com.calledex.visual_recipe_edit_world.data;

import com.calledex.visual_recipe_edit_world.compat.jei.ExplosionReactionCategory;
import com.calledex.visual_recipe_edit_world.compat.jei.FallingConversionCategory;
import com.calledex.visual_recipe_edit_world.compat.jei.FallingCraftCategory;
import com.calledex.visual_recipe_edit_world.compat.jei.FireConversionCategory;
import com.calledex.visual_recipe_edit_world.compat.jei.FluidConversionCategory;
import com.calledex.visual_recipe_edit_world.compat.jei.FluidCraftCategory;
import com.calledex.visual_recipe_edit_world.compat.jei.FluidInteractionCategory;
import com.calledex.visual_recipe_edit_world.compat.jei.LightningReactionCategory;
import com.calledex.visual_recipe_edit_world.compat.jei.RightClickBlockConvertCategory;
import com.calledex.visual_recipe_edit_world.compat.jei.RightClickItemConvertCategory;
import com.calledex.visual_recipe_edit_world.config.ConfigDataManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public class ClientRecipeManager {

    /**
     * Public static lists, one per JEI category; each starts empty and is cleared and refilled by
     * loadFromConfigs.
     */
    public static List<FluidConversionCategory.Recipe> fluidConversionRecipes = new ArrayList<>();
    public static List<FluidCraftCategory.Recipe> fluidCraftRecipes = new ArrayList<>();
    public static List<FireConversionCategory.Recipe> fireConversionRecipes = new ArrayList<>();

    // 坠落方块反应列表
    public static List<FallingConversionCategory.Recipe> fallingConversionRecipes = new ArrayList<>();
    public static List<FallingCraftCategory.Recipe> fallingCraftRecipes = new ArrayList<>();

    // 右键方块反应列表
    public static List<RightClickBlockConvertCategory.Recipe> rightClickBlockConvertRecipes = new ArrayList<>();
    public static List<RightClickItemConvertCategory.Recipe> rightClickItemConvertRecipes = new ArrayList<>();
    
    // 流体交互列表
    public static List<FluidInteractionCategory.Recipe> fluidInteractionRecipes = new ArrayList<>();
    
    // 爆炸/闪电反应列表
    public static List<ExplosionReactionCategory.Recipe> explosionReactionRecipes = new ArrayList<>();
    public static List<LightningReactionCategory.Recipe> lightningReactionRecipes = new ArrayList<>();

    /**
     * 从配置文件加载所有配方
     */
    public static void loadFromConfigs() {
        // 加载流体反应
        List<FluidConversionRule> fluidRules = ConfigDataManager.loadRules(
            "fluid_conversions", 
            json -> FluidConversionRule.fromJson(json), 
            FluidConversionRule.class
        );
        
        // Clearing comes after the load, so a missing or empty fluid_conversions file leaves both
        // lists empty. Both lists are fed from this one file, split by rule type.
        fluidConversionRecipes.clear();
        fluidCraftRecipes.clear();
        
        for (FluidConversionRule rule : fluidRules) {
            // 在客户端解析引用
            rule.resolveReferences();
            
            // Any type other than TRANSFORM, including a missing type, falls to the craft branch.
            if (rule.getType() == FluidConversionRule.ReactionType.TRANSFORM) {
                // 转化类型：源物品 + 流体 → 目标物品
                if (rule.getSourceItem() != null && rule.getFluid() != null && rule.getTargetItem() != null) {
                    // Only the transform recipe carries the rule's probability; the craft recipe
                    // below takes none.
                    fluidConversionRecipes.add(new FluidConversionCategory.Recipe(
                        rule.getSourceItem(),
                        rule.getFluid(),
                        rule.getTargetItem(),
                        rule.getProbability()
                    ));
                }
            } else {
                // 制造类型：源物品 + 配料 + 流体 → 目标物品
                if (rule.getSourceItem() != null && rule.getFluid() != null && rule.getTargetItem() != null) {
                    List<ItemStack> extras = new ArrayList<>();
                    // Entries whose item is null are dropped without dropping the recipe. A rule
                    // with three entries, one of them unresolved, yields a craft recipe with two
                    // extra stacks, each sized by its entry's count.
                    for (FluidConversionRule.IngredientEntry ing : rule.getIngredients()) {
                        if (ing.getItem() != null) {
                            extras.add(new ItemStack(ing.getItem(), ing.getCount()));
                        }
                    }
                    fluidCraftRecipes.add(new FluidCraftCategory.Recipe(
                        rule.getSourceItem(),
                        extras,
                        rule.getFluid(),
                        rule.getTargetItem()
                    ));
                }
            }
        }

        // 加载火焰反应
        List<FireConversionRule> fireRules = ConfigDataManager.loadRules(
            "fire_conversions", 
            json -> FireConversionRule.fromJson(json), 
            FireConversionRule.class
        );
        
        // Same pattern as above: the fire list is emptied even when fire_conversions is absent.
        fireConversionRecipes.clear();
        for (FireConversionRule rule : fireRules) {
            // 在客户端解析引用
            rule.resolveReferences();
            
            // A fire rule needs both a source and a target; otherwise it is skipped.
            if (rule.getSource() != null && rule.getTarget() != null) {
                fireConversionRecipes.add(new FireConversionCategory.Recipe(
                    rule.getSource(),
                    rule.getTarget(),
                    rule.getProbability()
                ));
            }
        }

        // 加载坠落反应
        List<FallingConversionRule> fallingRules = ConfigDataManager.loadRules(
            "falling_conversions", 
            json -> FallingConversionRule.fromJson(json), 
            FallingConversionRule.class
        );
        
        // Falling rules feed two lists, split by type just like the fluid rules.
        fallingConversionRecipes.clear();
        fallingCraftRecipes.clear();
        
        for (FallingConversionRule rule : fallingRules) {
            // 在客户端解析引用
            rule.resolveReferences();
            
            // Any type other than TRANSFORM, including a missing type, goes to the craft branch.
            if (rule.getType() == FallingConversionRule.ReactionType.TRANSFORM) {
                // 转化类型：坠落方块 + 物品 → 目标物品
                if (rule.getFallingBlock() != null && rule.getSourceItem() != null && rule.getTargetItem() != null) {
                    // baseBlock is not among the required parts, so it is passed through even when
                    // null, along with the minimum fall distance and probability.
                    fallingConversionRecipes.add(new FallingConversionCategory.Recipe(
                        rule.getFallingBlock(),
                        rule.getSourceItem(),
                        rule.getBaseBlock(),
                        rule.getTargetItem(),
                        rule.getMinFallDistance(),
                        rule.getProbability()
                    ));
                }
            } else {
                // 制造类型：坠落方块 + 物品 + 配料 → 目标物品
                if (rule.getFallingBlock() != null && rule.getSourceItem() != null && rule.getTargetItem() != null) {
                    // Same filtering as the fluid extras: unresolved entries are left out, and
                    // counts come from the entries.
                    List<ItemStack> ingredients = new ArrayList<>();
                    for (FallingConversionRule.IngredientEntry ing : rule.getIngredients()) {
                        if (ing.getItem() != null) {
                            ingredients.add(new ItemStack(ing.getItem(), ing.getCount()));
                        }
                    }
                    // The argument order here puts ingredients before the source item, and no
                    // probability is passed.
                    fallingCraftRecipes.add(new FallingCraftCategory.Recipe(
                        rule.getFallingBlock(),
                        ingredients,
                        rule.getSourceItem(),
                        rule.getBaseBlock(),
                        rule.getTargetItem(),
                        rule.getMinFallDistance()
                    ));
                }
            }
        }

        // 加载右键方块反应
        List<RightClickBlockRule> rightClickRules = ConfigDataManager.loadRules(
            "right_click_blocks", 
            json -> RightClickBlockRule.fromJson(json), 
            RightClickBlockRule.class
        );
        
        // Right-click rules fill two lists: BLOCK_CONVERT goes to the block list, and every other
        // type, including a missing one, goes to the item list.
        rightClickBlockConvertRecipes.clear();
        rightClickItemConvertRecipes.clear();
        
        for (RightClickBlockRule rule : rightClickRules) {
            // 在客户端解析引用
            rule.resolveReferences();
            
            if (rule.getType() == RightClickBlockRule.ReactionType.BLOCK_CONVERT) {
                // 方块转换类型
                if (rule.getTargetBlock() != null && rule.getHeldItem() != null && rule.getResultBlock() != null) {
                    // consumeHeld is copied into both recipe kinds; only the item kind below also
                    // takes a result count.
                    rightClickBlockConvertRecipes.add(new RightClickBlockConvertCategory.Recipe(
                        rule.getTargetBlock(),
                        rule.getHeldItem(),
                        rule.shouldConsumeHeld(),
                        rule.getResultBlock()
                    ));
                }
            } else {
                // 物品转换类型
                if (rule.getTargetBlock() != null && rule.getHeldItem() != null && rule.getResultItem() != null) {
                    rightClickItemConvertRecipes.add(new RightClickItemConvertCategory.Recipe(
                        rule.getTargetBlock(),
                        rule.getHeldItem(),
                        rule.shouldConsumeHeld(),
                        rule.getResultItem(),
                        rule.getResultCount()
                    ));
                }
            }
        }
        
        // 加载流体交互反应
        List<FluidInteractionRule> fluidInteractionRules = ConfigDataManager.loadRules(
            "fluid_interactions",
            json -> FluidInteractionRule.fromJson(json),
            FluidInteractionRule.class
        );
        
        // Fluid interaction rules share one list, and the recipe's isFluidFluid flag records which
        // kind each is.
        fluidInteractionRecipes.clear();
        for (FluidInteractionRule rule : fluidInteractionRules) {
            rule.resolveReferences();
            
            Fluid fluidA = rule.getFluidA();
            // Only fluidA and the result block are required for both kinds; a rule missing either
            // is skipped.
            if (fluidA == null) continue;
            if (rule.getResultBlock() == null) continue;
            
            // The partner that does not apply stays null. FLUID_FLUID rules fill fluidB, and any
            // other type fills targetBlock, both taken as the rule returns them.
            Fluid fluidB = null;
            Block targetBlock = null;
            boolean isFluidFluid = false;
            
            if (rule.getType() == FluidInteractionRule.ReactionType.FLUID_FLUID) {
                fluidB = rule.getFluidB();
                isFluidFluid = true;
            } else {
                targetBlock = rule.getTargetBlock();
            }
            
            // Both source flags are passed whatever the type.
            fluidInteractionRecipes.add(new FluidInteractionCategory.Recipe(
                fluidA,
                rule.isFluidAIsSource(),
                fluidB,
                rule.isFluidBIsSource(),
                targetBlock,
                rule.getResultBlock(),
                isFluidFluid
            ));
        }
        
        // 加载爆炸反应
        List<ExplosionReactionRule> explosionRules = ConfigDataManager.loadRules(
            "explosion_reactions",
            json -> ExplosionReactionRule.fromJson(json),
            ExplosionReactionRule.class
        );
        
        explosionReactionRecipes.clear();
        for (ExplosionReactionRule rule : explosionRules) {
            rule.resolveReferences();
            
            // Any type other than ITEM, including a missing type, is handled as a block reaction.
            boolean isItemType = rule.getType() == ExplosionReactionRule.ReactionType.ITEM;
            if (isItemType) {
                if (rule.getSourceItem() != null && rule.getTargetItem() != null) {
                    // true marks an item recipe, and the block fields are left null.
                    explosionReactionRecipes.add(new ExplosionReactionCategory.Recipe(
                        true,
                        rule.getSourceItem(),
                        rule.getTargetItem(),
                        null,
                        null
                    ));
                }
            } else {
                if (rule.getSourceBlock() != null && rule.getTargetBlock() != null) {
                    // false marks a block recipe, and the item fields are left null.
                    explosionReactionRecipes.add(new ExplosionReactionCategory.Recipe(
                        false,
                        null,
                        null,
                        rule.getSourceBlock(),
                        rule.getTargetBlock()
                    ));
                }
            }
        }
        
        // 加载闪电反应
        List<LightningReactionRule> lightningRules = ConfigDataManager.loadRules(
            "lightning_reactions",
            json -> LightningReactionRule.fromJson(json),
            LightningReactionRule.class
        );
        
        lightningReactionRecipes.clear();
        for (LightningReactionRule rule : lightningRules) {
            rule.resolveReferences();
            
            // Same split as the explosion rules, with the lightning radius passed to both kinds.
            boolean isItemType = rule.getType() == LightningReactionRule.ReactionType.ITEM;
            if (isItemType) {
                if (rule.getSourceItem() != null && rule.getTargetItem() != null) {
                    lightningReactionRecipes.add(new LightningReactionCategory.Recipe(
                        true,
                        rule.getSourceItem(),
                        rule.getTargetItem(),
                        null,
                        null,
                        rule.getRadius()
                    ));
                }
            } else {
                if (rule.getSourceBlock() != null && rule.getTargetBlock() != null) {
                    lightningReactionRecipes.add(new LightningReactionCategory.Recipe(
                        false,
                        null,
                        null,
                        rule.getSourceBlock(),
                        rule.getTargetBlock(),
                        rule.getRadius()
                    ));
                }
            }
        }
    }
}
