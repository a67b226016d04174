// Stand-in for JDAddressSelector (chihane.jdaddressselector): the Province model, not the real library.
package chihane.jdaddressselector.model;

public class Province {
    public int id;
    public String name;
}
