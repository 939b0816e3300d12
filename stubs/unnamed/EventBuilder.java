// Stand-in for the analytics SDK's event builder (not served by any registry here).
package unnamed;

public class EventBuilder {
    private String category, type, label, name, id;

    public EventBuilder setCategory(String category) {
        this.category = category;
        return this;
    }

    public EventBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public EventBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public EventBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public EventBuilder setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String toString() {
        return "category=" + category + " type=" + type + " label=" + label + " name=" + name + " id=" + id;
    }
}
