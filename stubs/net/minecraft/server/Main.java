// Stand-in host for the Minecraft 1.21.4 dedicated server, not the game's code: one overworld with a grindstone
// facing north, one player and one zombie. It reads the player's actions from standard input, one a line, and
// prints what the game would show.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3965;
import net.minecraft.class_5134;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

public class Main {
    static final MinecraftServer server = new MinecraftServer() {};
    static final class_3218 world = server.method_30002();
    static final class_3222 player = new class_3222(world);

    public static void main(String[] args) throws Exception {
        class_2338 grindstone = new class_2338(0, 64, 0);
        world.blocks.put(grindstone, new class_2680(class_2246.field_16337, Map.of(class_2383.field_11177, class_2350.field_11043)));
        server.method_3760().players.put(player.method_5667(), player);
        class_1309 zombie = new class_1309() {};
        Map<String, class_1792> items = Map.of(
                "diamond_sword", new class_1792(1561, new class_9285(List.of(new class_9285.class_9287(class_5134.field_23721, 6)))),
                "stick", new class_1792(0, null));
        JsonObject lang = JsonParser.parseReader(new InputStreamReader(
                Main.class.getResourceAsStream("/assets/grindstonesharpener/lang/en_us.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            class_1799 stack = player.method_6047();
            Map<String, Object> before = components(stack);
            System.out.println("> " + line.trim());
            switch (words[0]) {
                case "hold" -> player.mainHand = new class_1799(items.get(words[1]));
                case "sneak" -> player.sneaking = words[1].equals("on");
                case "use" -> {
                    int times = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    for (int i = 0; i < times; i++) {
                        if (i > 0) run(words.length > 2 ? Long.parseLong(words[2]) : 150);
                        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, new class_3965(grindstone));
                        // Any result other than PASS prints as CONSUME; after PASS, Minecraft
                        // would go on to the grindstone's own use and open its screen.
                        System.out.printf("click %d: %s, durability %s%n", i + 1, result == class_1269.field_5811 ? "PASS" : "CONSUME",
                                stack.method_7963() ? (stack.method_7936() - stack.method_7919()) + "/" + stack.method_7936() : "-");
                        show();
                    }
                }
                case "wait" -> run(Long.parseLong(words[1]));
                case "tooltip" -> {
                    List<class_2561> tooltip = new ArrayList<>();
                    // Passes null for the tooltip context and type, which Minecraft fills in, and
                    // lists only the item's own lines, without the name or the vanilla lines.
                    if (!stack.method_7960()) stack.method_7909().method_7851(stack, null, tooltip, null);
                    for (class_2561 text : tooltip) {
                        class_5250 translatable = (class_5250) text;
                        System.out.println("tooltip: " + String.format(lang.get(translatable.key).getAsString(), translatable.args));
                    }
                    System.out.println("tooltip lines from the mod: " + tooltip.size());
                }
                case "attack" -> {
                    float health = zombie.health;
                    zombie.method_64397(world, new class_1282(player), attackDamage(stack));
                    System.out.printf("zombie took %.2f damage, %.2f health left%n", health - zombie.health, zombie.health);
                }
                case "repair" -> stack.method_7974(0);
                case "leave" -> ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
                default -> System.out.println("unknown action; see the README");
            }
            show();
            if (stack != player.method_6047()) continue;
            Map<String, Object> after = components(stack);
            before.forEach((id, value) -> { if (!after.containsKey(id)) System.out.println("component lost: " + id); });
            after.forEach((id, value) -> { if (!Objects.equals(value, before.get(id))) System.out.println("component set: " + id + " = " + value); });
        }
    }

    // 服务器以 20 tick/秒 实时运行
    static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            // A leftover under 50 ms still makes a whole tick: 120 ms gives three ticks, the last
            // after 20 ms, where a real server ticks only every full 50 ms.
            Thread.sleep(Math.min(50, ms - t));
            world.time++;
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            class_1799 stack = player.method_6047();
            // Only the held stack gets inventoryTick, always as slot 0 and selected, while
            // Minecraft ticks every inventory stack with its own slot.
            if (!stack.method_7960()) stack.method_7909().method_7888(stack, world, player, 0, true);
        }
    }

    static float attackDamage(class_1799 stack) {
        float damage = 1;
        class_9285 modifiers = stack.method_57824(class_9334.field_49636);
        if (modifiers != null) {
            for (class_9285.class_9287 entry : modifiers.comp_2393()) {
                // Adds each attack-damage modifier's amount whatever its operation, with no
                // cooldown, critical or enchantment scaling as in Minecraft.
                if (entry.comp_2395() == class_5134.field_23721) damage += entry.amount();
            }
        }
        return damage;
    }

    static Map<String, Object> components(class_1799 stack) {
        Map<String, Object> found = new LinkedHashMap<>();
        class_7923.field_49658.entries().forEach((id, type) -> {
            Object value = stack.method_57824(type);
            if (value != null) found.put(id, value);
        });
        return found;
    }

    static void show() {
        Map<Object, double[]> particles = new LinkedHashMap<>();
        for (Object shown : world.shown) {
            if (shown instanceof Integer event) System.out.println("world event " + event);
            if (shown instanceof class_1937.Sound sound) System.out.printf("sound %s, pitch %.2f%n", sound.sound().id(), sound.pitch());
            if (shown instanceof class_1937.Particle p) {
                double[] sum = particles.computeIfAbsent(p.type(), type -> new double[4]);
                sum[0] += p.count();
                sum[1] += p.vx();
                sum[2] += p.vy();
                sum[3] += p.vz();
            }
        }
        particles.forEach((type, sum) -> System.out.printf("%d %s particles, mean velocity (%.3f, %.3f, %.3f)%n",
                (int) sum[0], type, sum[1] / sum[0], sum[2] / sum[0], sum[3] / sum[0]));
        world.shown.clear();
    }
}
