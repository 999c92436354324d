/*
 * Describes one fluid interaction consumed by FluidInteractionRegistryHelper. A FLUID_FLUID rule
 * yields a result block where fluid A meets fluid B, each with a source-or-flowing flag. A
 * FLUID_BLOCK rule yields it where fluid A touches a target block. The constructors keep both the
 * objects and their registry-key strings. Gson serializes only the type, strings and flags, and
 * after fromJson the transient objects are rebuilt lazily by the getters or all at once by
 * resolveReferences.
 */
package com.calledex.visual_recipe_edit_world.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public class FluidInteractionRule {

    public enum ReactionType {
        FLUID_FLUID,
        FLUID_BLOCK
    }

    @SerializedName("type")
    private ReactionType type;

    @SerializedName("fluid_a")
    private String fluidAId;

    /**
     * FluidInteractionRegistryHelper reads true as "must be a source" and false as "must be
     * flowing", so no value accepts both.
     */
    @SerializedName("fluid_a_source")
    private boolean fluidAIsSource;

    @SerializedName("fluid_b")
    private String fluidBId;

    @SerializedName("fluid_b_source")
    private boolean fluidBIsSource;

    /**
     * Only FLUID_BLOCK rules set this. A FLUID_FLUID rule leaves it null, and Gson then omits the
     * key.
     */
    @SerializedName("target_block")
    private String targetBlockId;

    @SerializedName("result_block")
    private String resultBlockId;

    private transient Fluid fluidA;
    private transient Fluid fluidB;
    private transient Block targetBlock;
    private transient Block resultBlock;

    // FLUID_FLUID
    public FluidInteractionRule(Fluid fluidA, boolean fluidAIsSource,
                                Fluid fluidB, boolean fluidBIsSource,
                                Block resultBlock) {
        // Leaves targetBlockId null, so getTargetBlock returns null for this type.
        this.type = ReactionType.FLUID_FLUID;
        this.fluidA = fluidA;
        this.fluidAId = BuiltInRegistries.FLUID.getKey(fluidA).toString();
        this.fluidAIsSource = fluidAIsSource;
        this.fluidB = fluidB;
        this.fluidBId = BuiltInRegistries.FLUID.getKey(fluidB).toString();
        this.fluidBIsSource = fluidBIsSource;
        this.resultBlock = resultBlock;
        this.resultBlockId = BuiltInRegistries.BLOCK.getKey(resultBlock).toString();
    }

    // FLUID_BLOCK
    public FluidInteractionRule(Fluid fluidA, boolean fluidAIsSource,
                                Block targetBlock, Block resultBlock) {
        // Leaves fluidBId null and fluidBIsSource false, so getFluidB returns null for this type.
        this.type = ReactionType.FLUID_BLOCK;
        this.fluidA = fluidA;
        this.fluidAId = BuiltInRegistries.FLUID.getKey(fluidA).toString();
        this.fluidAIsSource = fluidAIsSource;
        this.targetBlock = targetBlock;
        this.targetBlockId = BuiltInRegistries.BLOCK.getKey(targetBlock).toString();
        this.resultBlock = resultBlock;
        this.resultBlockId = BuiltInRegistries.BLOCK.getKey(resultBlock).toString();
    }

    public ReactionType getType() { return type; }

    public Fluid getFluidA() {
        // A supplied or previously resolved Fluid is returned as is. Otherwise the stored key is
        // parsed once and cached, and a null key gives null.
        if (this.fluidA == null && this.fluidAId != null) {
            this.fluidA = BuiltInRegistries.FLUID.get(ResourceLocation.parse(this.fluidAId));
        }
        return this.fluidA;
    }

    public boolean isFluidAIsSource() { return fluidAIsSource; }

    public Fluid getFluidB() {
        if (this.fluidB == null && this.fluidBId != null) {
            this.fluidB = BuiltInRegistries.FLUID.get(ResourceLocation.parse(this.fluidBId));
        }
        return this.fluidB;
    }

    public boolean isFluidBIsSource() { return fluidBIsSource; }

    public Block getTargetBlock() {
        if (this.targetBlock == null && this.targetBlockId != null) {
            this.targetBlock = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(this.targetBlockId));
        }
        return this.targetBlock;
    }

    public Block getResultBlock() {
        if (this.resultBlock == null && this.resultBlockId != null) {
            this.resultBlock = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(this.resultBlockId));
        }
        return this.resultBlock;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static FluidInteractionRule fromJson(String json) {
        // Gson skips the constructors, so the transient fields start null, and a missing flag
        // reads as false, meaning flowing.
        return new Gson().fromJson(json, FluidInteractionRule.class);
    }

    /**
     * Resolves only the references the rule's type uses. Both types need the result block.
     */
    public void resolveReferences() {
        getFluidA();
        if (type == ReactionType.FLUID_FLUID) getFluidB();
        if (type == ReactionType.FLUID_BLOCK) getTargetBlock();
        getResultBlock();
    }
}
