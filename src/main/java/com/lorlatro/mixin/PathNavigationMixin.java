package com.lorlatro.mixin;

import com.lorlatro.config.PathfinderConfig;
import com.lorlatro.pathfinding.MobPriority;
import com.lorlatro.pathfinding.PathThrottle;
import com.lorlatro.pathfinding.UnreachableTargetCache;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Core integration with PathNavigation: unreachable caching, search depth limiting,
 * recompute cooldowns, throttling, and distance-based optimizations.
 */
@Mixin(PathNavigation.class)
public abstract class PathNavigationMixin {

    @Shadow @Final protected Mob mob;
    @Shadow protected Path path;
    @Shadow protected long timeLastRecompute;
    @Shadow protected boolean hasDelayedRecomputation;
    @Shadow private float maxVisitedNodesMultiplier;

    /**
     * NaN means nothing is saved; any other value is the multiplier to put back once createPath
     * returns.
     */
    @Unique
    private float pathfinder$savedNodeMultiplier = Float.NaN;

    @Inject(method = "createPath(Ljava/util/Set;IZIF)Lnet/minecraft/world/level/pathfinder/Path;",
            at = @At("HEAD"), cancellable = true)
    private void pathfinder$beforeCreatePath(
            Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy, float followRange,
            CallbackInfoReturnable<Path> cir) {

        // Skip re-running A* when every target is one this mob recently failed on.
        if (PathfinderConfig.UNREACHABLE_CACHE_ENABLED.get() && !targets.isEmpty()) {
            ResourceKey<Level> dimension = this.mob.level().dimension();
            boolean allKnownUnreachable = true;
            for (BlockPos target : targets) {
                if (!UnreachableTargetCache.isKnownUnreachable(dimension, this.mob.getId(), target)) {
                    allKnownUnreachable = false;
                    break;
                }
            }
            if (allKnownUnreachable) {
                // A null result makes the caller see a failed pathfind without running A*.
                cir.setReturnValue(null);
                return;
            }
        }

        // Urgent mobs bypass the throttle and the depth cap, but the cache check above still
        // applies to them.
        if (MobPriority.isUrgent(this.mob)) {
            return;
        }

        // This check comes after the cache check, so targets that are already cached do not use up
        // throttle slots.
        if (!PathThrottle.tryAcquire()) {
            cir.setReturnValue(null);
            return;
        }

        // The multiplier is changed only after every early return above, so a saved value is
        // always put back by the RETURN handler.
        if (PathfinderConfig.SEARCH_DEPTH_ENABLED.get()) {
            int maxNodes = PathfinderConfig.SEARCH_DEPTH_MAX_NODES.get();
            float vanillaBudget = followRange * 16.0F * this.maxVisitedNodesMultiplier;
            if (vanillaBudget > maxNodes) {
                this.pathfinder$savedNodeMultiplier = this.maxVisitedNodesMultiplier;
                // For example, with a follow range of 32 and a multiplier of 1, the budget is 512.
                // That is above 400, so the multiplier becomes 400 / 512 = 0.78125.
                this.maxVisitedNodesMultiplier = maxNodes / (followRange * 16.0F);
            }
        }
    }

    @Inject(method = "createPath(Ljava/util/Set;IZIF)Lnet/minecraft/world/level/pathfinder/Path;",
            at = @At("RETURN"))
    private void pathfinder$afterCreatePath(
            Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy, float followRange,
            CallbackInfoReturnable<Path> cir) {

        // Restore the vanilla visit budget if it was lowered before the search.
        if (!Float.isNaN(this.pathfinder$savedNodeMultiplier)) {
            // Putting the value back here keeps the lowered budget from carrying into later
            // searches, including searches by urgent mobs.
            this.maxVisitedNodesMultiplier = this.pathfinder$savedNodeMultiplier;
            this.pathfinder$savedNodeMultiplier = Float.NaN;
        }

        if (!PathfinderConfig.UNREACHABLE_CACHE_ENABLED.get()) {
            return;
        }

        Path result = cir.getReturnValue();
        // A partial path means the targets could not be reached.
        if (result != null && !result.canReach()) {
            // A search cut short by the node cap can end far from the mob, and it is not cached as
            // unreachable.
            if (pathfinder$isDeadEnd(result)) {
                ResourceKey<Level> dimension = this.mob.level().dimension();
                for (BlockPos target : targets) {
                    UnreachableTargetCache.store(dimension, this.mob.getId(), target);
                }
            }
        }
    }

    /**
     * Distinguishes a genuine dead end (partial path stops near the mob) from an
     * exhausted search budget (partial path stops far from the mob); only dead ends are cached.
     */
    @Unique
    private boolean pathfinder$isDeadEnd(Path partialPath) {
        Node endNode = partialPath.getEndNode();
        if (endNode == null) {
            return true; // a path with no nodes at all counts as a dead end
        }
        // 16.0 is a squared distance, so the path counts as a dead end when it ends within 4
        // blocks of the mob.
        return endNode.asBlockPos().distToCenterSqr(this.mob.getX(), this.mob.getY(), this.mob.getZ()) < 16.0D;
    }

    @Inject(method = "recomputePath", at = @At("HEAD"), cancellable = true)
    private void pathfinder$beforeRecomputePath(CallbackInfo ci) {
        if (MobPriority.isUrgent(this.mob)) {
            return;
        }

        // This counts game ticks, so the intervals from the config are measured in ticks.
        long sinceLastRecompute = this.mob.level().getGameTime() - this.timeLastRecompute;

        // Far mobs that are mid-path recompute at most once per configured interval.
        if (PathfinderConfig.LOD_ENABLED.get()
                && this.path != null
                && !this.path.isDone()
                && sinceLastRecompute < PathfinderConfig.LOD_RECOMPUTE_INTERVAL.get()
                && MobPriority.isFar(this.mob.level(), this.mob)) {
            // The recompute stays marked as pending instead of being dropped, so it is tried again
            // later.
            this.hasDelayedRecomputation = true;
            ci.cancel();
            return;
        }

        // Without a path, wait for the configured cooldown before retrying.
        if (PathfinderConfig.RECOMPUTE_COOLDOWN_ENABLED.get()
                && this.path == null
                && sinceLastRecompute < PathfinderConfig.RECOMPUTE_COOLDOWN_TICKS.get()) {
            // This applies only when the mob has no path; a mob still following a path is never
            // held back by this branch.
            this.hasDelayedRecomputation = true;
            ci.cancel();
        }
    }
}
