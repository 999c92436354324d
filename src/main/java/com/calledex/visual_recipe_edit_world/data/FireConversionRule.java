/*
 * Holds a fire conversion from a source item to a target item with a probability. Gson serializes
 * it as registry-key strings, while the Item objects sit in transient caches that the getters fill
 * lazily.
 */
package com.calledex.visual_recipe_edit_world.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class FireConversionRule {

    @SerializedName("source")
    private String sourceId;

    @SerializedName("target")
    private String targetId;

    @SerializedName("probability")
    private float probability;

    private transient Item source;
    private transient Item target;

    /**
     * Sets both the key strings and the caches, so a rule built here needs no lookup. A rule read
     * by fromJson starts with empty caches.
     */
    public FireConversionRule(Item source, Item target, float probability) {
        this.source = source;
        this.sourceId = BuiltInRegistries.ITEM.getKey(source).toString();
        this.target = target;
        this.targetId = BuiltInRegistries.ITEM.getKey(target).toString();
        this.probability = probability;
    }

    public Item getSource() {
        // The item is looked up once per instance, and later calls return the cached Item.
        if (this.source == null && this.sourceId != null) {
            this.source = BuiltInRegistries.ITEM.get(ResourceLocation.parse(this.sourceId));
        }
        return this.source;
    }

    public Item getTarget() {
        if (this.target == null && this.targetId != null) {
            this.target = BuiltInRegistries.ITEM.get(ResourceLocation.parse(this.targetId));
        }
        return this.target;
    }

    public float getProbability() {
        return this.probability;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static FireConversionRule fromJson(String json) {
        return new Gson().fromJson(json, FireConversionRule.class);
    }

    /**
     * Forces both lookups after fromJson, so later calls only read the caches.
     */
    public void resolveReferences() {
        getSource();
        getTarget();
    }
}
