/* NumDesc
   an integer */
public class NumDesc extends Desc {
  /**
   * Prints as plain digits, so marshall's text parses back to a NumDesc.
   */
  int value;

  public NumDesc(int value) {
    this.value = value;
  }

  public String toString() {
    return String.valueOf(value);
  }
}
