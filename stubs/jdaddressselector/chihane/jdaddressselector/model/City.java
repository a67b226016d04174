// Stand-in for JDAddressSelector (chihane.jdaddressselector): the City model, not the real library.
package chihane.jdaddressselector.model;

public class City {
    public int id;
    public int province_id;
    public String name;
}
