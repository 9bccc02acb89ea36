/*
 * Mutable pair of two independent strings, firstValue and secondValue, each read and written
 * through its own getter and setter and null until set.
 */
package unnamed;

public class StringPair {

    private String secondValue;

    private String firstValue;

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }
}
