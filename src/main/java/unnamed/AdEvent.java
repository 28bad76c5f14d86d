package unnamed;

/** An event a manager sends its observers. */
public class AdEvent {

    public final String name;
    public double price;
    public BaseAdManager source;

    public AdEvent(String name) {
        this.name = name;
    }
}
