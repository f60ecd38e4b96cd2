package drareren.dip.models;

/**
 * One category tile of the main grid, as the manifest describes it. The sort number stays the
 * String the manifest gives; the grid comparator turns it into an Integer.
 */
public class IPMainMenuItem {
    private String name;
    private String imageName;
    private String sortNumber;
    private String color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(String sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
