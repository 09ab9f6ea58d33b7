// Stand-in for the Curios API, written for this project: a curio slot type (id and how many slots an entity has).
package top.theillusivec4.curios.api.type;

public interface ISlotType {
    String getIdentifier();

    int getSize();
}
