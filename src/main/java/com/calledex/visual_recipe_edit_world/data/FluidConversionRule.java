/*
 * Describes an item reaction with a fluid: TRANSFORM turns a source item into a target item with a
 * probability, and CRAFT combines the source with ingredient stacks into the target. The
 * constructors store only registry-key strings, which Gson writes and reads. The transient Fluid
 * and Item fields are filled by the getters on first call. resolveReferences triggers all of these
 * lookups at once after fromJson.
 */
package com.calledex.visual_recipe_edit_world.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;

public class FluidConversionRule {

    /**
     * Selects the used fields: TRANSFORM uses probability, and CRAFT uses ingredients. Gson writes
     * the constant's name.
     */
    public enum ReactionType {
        TRANSFORM, CRAFT
    }

    @SerializedName("type")
    private ReactionType type;

    @SerializedName("fluid")
    private String fluidId;

    @SerializedName("source_item")
    private String sourceItemId;

    @SerializedName("target_item")
    private String targetItemId;

    @SerializedName("probability")
    private float probability;

    @SerializedName("ingredients")
    private List<IngredientEntry> ingredients;

    /**
     * Transient caches that Gson skips. They start null on every instance and are filled by the
     * getters.
     */
    private transient Fluid fluid;
    private transient Item sourceItem;
    private transient Item targetItem;

    /**
     * One ingredient stack of a CRAFT rule, kept as an item key string and a count.
     */
    public static class IngredientEntry {
        @SerializedName("item")
        public String itemId;
        @SerializedName("count")
        public int count;

        public IngredientEntry(Item item, int count) {
            this.itemId = BuiltInRegistries.ITEM.getKey(item).toString();
            this.count = count;
        }

        /**
         * Not cached, so each call parses the key and queries the item registry.
         */
        public Item getItem() {
            return BuiltInRegistries.ITEM.get(ResourceLocation.parse(this.itemId));
        }

        public int getCount() { return count; }
    }

    // TRANSFORM
    public FluidConversionRule(Fluid fluid, Item source, Item target, float probability) {
        // Leaves ingredients null. Gson omits it from the JSON, and getIngredients turns it into
        // an empty list.
        this.type = ReactionType.TRANSFORM;
        this.fluidId = BuiltInRegistries.FLUID.getKey(fluid).toString();
        this.sourceItemId = BuiltInRegistries.ITEM.getKey(source).toString();
        this.targetItemId = BuiltInRegistries.ITEM.getKey(target).toString();
        this.probability = probability;
        this.ingredients = null;
    }

    // CRAFT
    public FluidConversionRule(Fluid fluid, Item source, Item target, List<IngredientEntry> ingredients) {
        // probability is fixed at 0 for CRAFT, since only TRANSFORM rules give it a value.
        this.type = ReactionType.CRAFT;
        this.fluidId = BuiltInRegistries.FLUID.getKey(fluid).toString();
        this.sourceItemId = BuiltInRegistries.ITEM.getKey(source).toString();
        this.targetItemId = BuiltInRegistries.ITEM.getKey(target).toString();
        this.probability = 0f;
        this.ingredients = ingredients;
    }

    public ReactionType getType() { return type; }

    public Fluid getFluid() {
        // Resolves the fluid from its key on the first call and reuses the cached object
        // afterwards.
        if (this.fluid == null) {
            this.fluid = BuiltInRegistries.FLUID.get(ResourceLocation.parse(this.fluidId));
        }
        return this.fluid;
    }

    public Item getSourceItem() {
        if (this.sourceItem == null) {
            this.sourceItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(this.sourceItemId));
        }
        return this.sourceItem;
    }

    public Item getTargetItem() {
        if (this.targetItem == null) {
            this.targetItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(this.targetItemId));
        }
        return this.targetItem;
    }

    public float getProbability() { return this.probability; }

    public List<IngredientEntry> getIngredients() {
        // When no list exists, this returns a new empty list that is not stored, so adding to it
        // leaves the rule unchanged.
        if (this.ingredients == null) return new ArrayList<>();
        return this.ingredients;
    }

    public String toJson() { return new Gson().toJson(this); }

    public static FluidConversionRule fromJson(String json) {
        // Gson bypasses the constructors, so the caches start null and absent keys keep their
        // defaults.
        return new Gson().fromJson(json, FluidConversionRule.class);
    }

    /**
     * Runs every lookup up front so later getter calls only read the caches.
     */
    public void resolveReferences() {
        getFluid();
        getSourceItem();
        getTargetItem();
        if (ingredients != null) {
            for (IngredientEntry entry : ingredients) {
                entry.getItem();
            }
        }
    }
}
