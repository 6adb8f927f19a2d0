package com.lorlatro.mixin;

import com.lorlatro.pathfinding.AiTickReducer;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Runs a far mob's goal and target selectors only on its AI ticks (see {@link AiTickReducer});
 * navigation and the rest of the AI step still run every tick.
 */
@Mixin(Mob.class)
public abstract class MobMixin {

    @Redirect(method = "serverAiStep()V",
              at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/goal/GoalSelector;tick()V"))
    private void pathfinder$tickGoalSelector(GoalSelector selector) {
        if (!AiTickReducer.shouldSkipGoalTick((Mob) (Object) this)) {
            selector.tick();
        }
    }
}
