/*
 * Holds tunable values as public fields, stored as pretty-printed JSON in grindstonesharpener.json
 * under Fabric's config directory, with file keys taken from @SerializedName rather than field
 * names. getInstance loads once and caches the result in the static INSTANCE, which load and save
 * both read and write, so save always writes whatever INSTANCE holds at that moment. A missing
 * file, a read or parse failure, or a _config_version below 3 each replace INSTANCE with defaults
 * and write them back to disk.
 */
package com.stone.grindstonesharpener.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrindstoneSharpenerConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("GrindstoneSharpener");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Null until the first load; after that it is shared by getInstance, load and save.
     */
    private static GrindstoneSharpenerConfig INSTANCE;

    // 配置版本号
    @SerializedName("_config_version")
    public int configVersion = 3;

    // ===================== 会话与冷却控制 =====================
    @SerializedName("cooldown_idle_ms")
    public long cooldownIdleMs = 500;

    @SerializedName("cooldown_observation_ms")
    public long cooldownObservationMs = 500;

    @SerializedName("min_sharpening_duration")
    public double minSharpeningDuration = 2.0;

    /**
     * GrindstoneUseHandler uses this both as the cost passed to method_7956 on each click and as
     * the margin its wear check keeps below method_7936.
     */
    @SerializedName("durability_cost_per_click")
    public int durabilityCostPerClick = 2;

    @SerializedName("smooth_alpha")
    public double smoothAlpha = 0.4;

    // ===================== 锋利加成成长模型 =====================
    @SerializedName("bonus_min")
    public double bonusMin = 2.0;

    @SerializedName("bonus_coefficient")
    public double bonusCoefficient = 1.25;

    @SerializedName("bonus_exponent")
    public double bonusExponent = 1.01;

    // ===================== 时间加成 =====================
    @SerializedName("time_bonus_coefficient")
    public double timeBonusCoefficient = 0.4;

    // ===================== 暴击 =====================
    @SerializedName("crit_chance")
    public double critChance = 0.20;

    @SerializedName("crit_common_chance")
    public double critCommonChance = 0.15;

    @SerializedName("crit_common_multiplier_range")
    public double[] critCommonMultiplierRange = {1.2, 1.5};

    @SerializedName("crit_rare_chance")
    public double critRareChance = 0.05;

    @SerializedName("crit_rare_multiplier_range")
    public double[] critRareMultiplierRange = {1.5, 2.5};

    // ===================== 动态音效与音调 =====================
    @SerializedName("dynamic_sound_enabled")
    public boolean dynamicSoundEnabled = true;

    @SerializedName("pitch_min")
    public double pitchMin = 0.8;

    @SerializedName("pitch_max")
    public double pitchMax = 2.0;

    @SerializedName("pitch_ref_max_frequency")
    public double pitchRefMaxFrequency = 15.0;

    // ===================== 动态粒子 =====================
    @SerializedName("dynamic_particles_enabled")
    public boolean dynamicParticlesEnabled = true;

    // ===================== 自定义 DataComponent 控制 =====================
    @SerializedName("bonus_duration_ticks")
    public long bonusDurationTicks = 0;

    // ===================== 单例与 IO 操作 =====================

    public static GrindstoneSharpenerConfig getInstance() {
        // Only the first call reads the file; later calls return the cached object even if the
        // file changes, while calling load directly rereads it and replaces INSTANCE.
        if (INSTANCE == null) {
            INSTANCE = load();
        }
        return INSTANCE;
    }

    public static GrindstoneSharpenerConfig load() {
        Path configDir = FabricLoader.getInstance().getConfigDir();
        Path configFile = configDir.resolve("grindstonesharpener.json");

        if (Files.exists(configFile)) {
            try {
                String json = Files.readString(configFile);
                // Gson builds the object through the class's no-argument constructor, so any key
                // missing from the file keeps its field default.
                INSTANCE = GSON.fromJson(json, GrindstoneSharpenerConfig.class);
                LOGGER.info("Loaded config from {}", configFile);

                // 旧版本配置重置为默认值
                if (INSTANCE.configVersion < 3) {
                    LOGGER.info("Config version {} is outdated, migrating to v3", INSTANCE.configVersion);
                    INSTANCE = new GrindstoneSharpenerConfig();
                    save();
                }
            } catch (Exception e) {
                LOGGER.error("Failed to load config, using defaults", e);
                INSTANCE = new GrindstoneSharpenerConfig();
                save();
            }
        } else {
            // On first run the defaults are written out, creating the file.
            INSTANCE = new GrindstoneSharpenerConfig();
            save();
        }

        return INSTANCE;
    }

    /**
     * Takes no argument and serializes the static INSTANCE, so it only makes sense after load or
     * getInstance has set it.
     */
    public static void save() {
        Path configDir = FabricLoader.getInstance().getConfigDir();
        Path configFile = configDir.resolve("grindstonesharpener.json");

        try {
            // Creating the directory first keeps the write from failing when the config directory
            // does not exist yet; it does nothing if the directory is already there.
            Files.createDirectories(configDir);
            Files.writeString(configFile, GSON.toJson(INSTANCE));
            LOGGER.info("Saved config to {}", configFile);
        } catch (IOException e) {
            LOGGER.error("Failed to save config", e);
        }
    }
}
