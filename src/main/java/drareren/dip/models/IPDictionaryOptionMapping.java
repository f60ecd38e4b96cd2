/*
 * Plain data holder for one option entry: a display name and a plain form of it, an order number,
 * a dictionary key and information text. All fields are set and read through simple accessors with
 * no checks.
 */
package drareren.dip.models;

public class IPDictionaryOptionMapping {
    private String optionName;
    private String optionNamePlain;
    /**
     * An int, so it reads 0 until setOrderNumber is called.
     */
    private int orderNumber;
    private String dictionaryKey;
    private String optionInformation;

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionNamePlain() {
        return optionNamePlain;
    }

    public void setOptionNamePlain(String optionNamePlain) {
        this.optionNamePlain = optionNamePlain;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getDictionaryKey() {
        return dictionaryKey;
    }

    public void setDictionaryKey(String dictionaryKey) {
        this.dictionaryKey = dictionaryKey;
    }

    public String getOptionInformation() {
        return optionInformation;
    }

    public void setOptionInformation(String optionInformation) {
        this.optionInformation = optionInformation;
    }
}
