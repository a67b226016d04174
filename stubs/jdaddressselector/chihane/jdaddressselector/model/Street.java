// Stand-in for JDAddressSelector (chihane.jdaddressselector): the Street model, not the real library.
package chihane.jdaddressselector.model;

public class Street {
    public int id;
    public int county_id;
    public String name;
}
