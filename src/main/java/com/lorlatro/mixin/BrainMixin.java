/*
 * Cancels a mob's brain tick before it starts whenever AiTickReducer.shouldSkipBrainTick says so
 * for that mob; this injection never cancels for entities that are not mobs.
 */
package com.lorlatro.mixin;

import com.lorlatro.pathfinding.AiTickReducer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips an idle or resting far mob's brain tick off its AI ticks (see {@link AiTickReducer}).
 */
@Mixin(Brain.class)
public abstract class BrainMixin {

    @Inject(method = "tick(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("HEAD"), cancellable = true)
    private void pathfinder$beforeTick(ServerLevel level, LivingEntity entity, CallbackInfo ci) {
        if (entity instanceof Mob mob && AiTickReducer.shouldSkipBrainTick(mob)) {
            // Cancelling at the head returns before any of Brain.tick runs, so a skipped tick does
            // no brain work at all.
            ci.cancel();
        }
    }
}
