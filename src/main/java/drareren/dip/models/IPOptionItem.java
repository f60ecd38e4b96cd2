/*
 * Plain data holder for one option item: its name, information text and an order number.
 */
package drareren.dip.models;

public class IPOptionItem {
    private String optionItemName;
    private String optionItemInformation;
    /**
     * An int, so it is 0 until set, and two items left unset share the same order value.
     */
    private int orderNumber;

    public String getOptionItemName() {
        return optionItemName;
    }

    public void setOptionItemName(String optionItemName) {
        this.optionItemName = optionItemName;
    }

    public String getOptionItemInformation() {
        return optionItemInformation;
    }

    public void setOptionItemInformation(String optionItemInformation) {
        this.optionItemInformation = optionItemInformation;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }
}
