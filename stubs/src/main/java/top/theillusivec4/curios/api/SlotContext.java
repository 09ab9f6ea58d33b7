// Stand-in for the Curios API, written for this project: where a curio sits (slot type id, index).
package top.theillusivec4.curios.api;

public record SlotContext(String identifier, int index) {
}
