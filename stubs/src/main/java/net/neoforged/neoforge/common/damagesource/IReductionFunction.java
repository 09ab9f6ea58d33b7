// Stand-in for NeoForge 21.1, written for this project: changes one pending damage reduction of a hit.
package net.neoforged.neoforge.common.damagesource;

@FunctionalInterface
public interface IReductionFunction {
    /** The reduction to use instead of {@code reductionIn}; read the container for the damage at this stage. */
    float modify(DamageContainer container, float reductionIn);
}
