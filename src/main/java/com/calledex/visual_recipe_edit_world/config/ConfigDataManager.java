/*
 * Stores and reads lists of rule objects as JSON arrays, one file per rule kind, in a
 * visual_recipe_edit_world folder inside the game config directory. Both methods print I/O errors
 * and carry on, so the caller sees an empty list or a save that did not happen.
 */
package com.calledex.visual_recipe_edit_world.config;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.neoforged.fml.loading.FMLPaths;

public class ConfigDataManager {

    private static final Gson GSON = new Gson();
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("visual_recipe_edit_world");

    /**
     * 加载配置文件
     * @param fileName 文件名（不含扩展名）
     * @param fromJson JSON 转换函数
     * @param clazz 类对象
     * @param <T> 数据类型
     * @return 加载的数据列表
     */
    public static <T> List<T> loadRules(String fileName, Function<String, T> fromJson, Class<T> clazz) {
        Path filePath = CONFIG_PATH.resolve(fileName + ".json");
        
        // A missing file is not an error: the caller gets an empty, mutable list.
        if (!filePath.toFile().exists()) {
            return new ArrayList<>();
        }

        try (Reader reader = new FileReader(filePath.toFile())) {
            // The List-of-clazz type is built at runtime so Gson creates elements of clazz. An
            // empty file parses to null, which is replaced below. Only IOException is caught, so a
            // Gson parse exception from a malformed file reaches the caller.
            List<T> rules = GSON.fromJson(reader, TypeToken.getParameterized(List.class, clazz).getType());
            return rules != null ? rules : new ArrayList<>();
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 保存配置文件
     * @param fileName 文件名（不含扩展名）
     * @param rules 规则列表
     * @param <T> 数据类型
     */
    public static <T> void saveRules(String fileName, List<T> rules) {
        Path filePath = CONFIG_PATH.resolve(fileName + ".json");
        
        // 确保目录存在
        filePath.toFile().getParentFile().mkdirs();

        // FileWriter replaces any existing file content with the serialized list.
        try (Writer writer = new FileWriter(filePath.toFile())) {
            GSON.toJson(rules, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
