// Stand-in for Minecraft's Abilities (host class): a player's flight, build and damage flags.
package net.minecraft.world.entity.player;

/**
 * walkingSpeed has no getter or setter here, unlike Minecraft's Abilities.
 */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    public float getFlyingSpeed() {
        return flyingSpeed;
    }

    public void setFlyingSpeed(float flyingSpeed) {
        this.flyingSpeed = flyingSpeed;
    }

    public Packed pack() {
        return new Packed(invulnerable, flying, mayfly, instabuild, mayBuild, flyingSpeed, walkingSpeed);
    }

    public void apply(Packed packed) {
        invulnerable = packed.invulnerable();
        flying = packed.flying();
        mayfly = packed.mayfly();
        instabuild = packed.instabuild();
        mayBuild = packed.mayBuild();
        flyingSpeed = packed.flyingSpeed();
        walkingSpeed = packed.walkingSpeed();
    }

    public record Packed(boolean invulnerable, boolean flying, boolean mayfly, boolean instabuild, boolean mayBuild,
            float flyingSpeed, float walkingSpeed) {
    }
}
