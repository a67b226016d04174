// Stand-in for JDAddressSelector (chihane.jdaddressselector): the County model, not the real library.
package chihane.jdaddressselector.model;

public class County {
    public int id;
    public int city_id;
    public String name;
}
