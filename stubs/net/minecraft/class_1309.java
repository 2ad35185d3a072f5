// Stand-in for Minecraft 1.21.4's entity.LivingEntity.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    public float health = 20;
    public class_1799 mainHand = new class_1799(null);

    public class_1799 method_5998(class_1268 hand) {
        return mainHand;
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        method_6074(world, source, amount);
        return true;
    }

    protected void method_6074(class_3218 world, class_1282 source, float amount) {
        // Subtracts the raw amount, while Minecraft applies armor and keeps health at zero or
        // above.
        health -= amount;
    }
}
