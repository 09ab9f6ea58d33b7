/*
 * Checks name resolution and outside registration in the logical attribute registry, reached
 * through the API after only booting the loader, with no server or world. A name resolves by full
 * id, by bare path inside the mod's namespace, or by a misspelt alias, and a malformed name gives
 * an empty result rather than an error. A definition from another namespace registers once and can
 * then be resolved, while a repeat of it, or one in the mod's own namespace, is refused.
 */
package dev.lorlazo.sympatheticattributes.attribute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeCategory;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeDefinition;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeRegistry;
import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;
import dev.lorlazo.sympatheticattributes.api.attribute.UnitType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

/** Job 2: the logical attribute registry behind the API. */
class LogicalRegistryTest {
    /**
     * Returns the id of the definition the name resolves to; orElseThrow makes an unknown name
     * fail the calling assertion at once.
     */
    private static ResourceLocation resolved(LogicalAttributeRegistry reg, String name) {
        return reg.resolve(name).orElseThrow().id();
    }

    /**
     * Any valid definition serves these checks, so only the id changes between calls.
     */
    private static LogicalAttributeDefinition def(ResourceLocation id) {
        return LogicalAttributeDefinition.builder(id, UnitType.FLAT_POINTS).category(LogicalAttributeCategory.UTILITY)
                .vanillaBacking(() -> Attributes.LUCK).recommendedOp(ModifierOpType.ADD_VALUE).defaultValue(0)
                .safeRange(-10, 10).build();
    }

    @Test
    void resolvesIdsPathsAndAliasesAndTakesExternalDefinitionsOutsideTheReservedNamespace() {
        SATestHost.boot();
        LogicalAttributeRegistry reg = SympatheticAttributesApi.attributes();
        assertEquals(SympatheticAttributes.id("reach"), resolved(reg, "sympathetic_attributes:reach"));
        assertEquals(SympatheticAttributes.id("reach"), resolved(reg, "reach"));
        // Aliases resolve to the canonical id, so a caller gets the same id whichever spelling was
        // typed.
        assertEquals(SympatheticAttributes.id("length"), resolved(reg, "lenght"));
        assertEquals(SympatheticAttributes.id("projectile_protection_pierce"), resolved(reg, "porjectile_pierce"));
        assertTrue(reg.resolve("no_such_attribute").isEmpty());
        // An upper-case letter or a '!' is not legal in a resource location, and resolve reports
        // this as empty instead of throwing.
        assertTrue(reg.resolve("Critical_Chance").isEmpty() && reg.resolve("crit!cal").isEmpty(), "malformed: empty");

        ResourceLocation focus = ResourceLocation.fromNamespaceAndPath("othermod", "focus");
        assertTrue(SympatheticAttributesApi.registerLogicalAttribute(def(focus)));
        assertEquals(focus, resolved(reg, "othermod:focus"));
        // A second registration of the same id throws rather than returning false.
        assertThrows(IllegalArgumentException.class, () -> SympatheticAttributesApi.registerLogicalAttribute(def(focus)));
        assertThrows(IllegalArgumentException.class,
                () -> SympatheticAttributesApi.registerLogicalAttribute(def(SympatheticAttributes.id("focus"))));
        assertTrue(reg.resolve("focus").isEmpty(), "a bare path only looks in the reserved namespace");
    }
}
