package uk.co.mivotor.seospider.languagetool;

import java.io.Serializable;

/**
 * The character offsets of an error in the checked text: from (inclusive) and to (exclusive).
 */
public class WordCharPos implements Serializable {
  private static final long serialVersionUID = 1L;

  private final int from;
  private final int to;

  public WordCharPos(int from, int to) {
    this.from = from;
    this.to = to;
  }

  public int getFrom() {
    return from;
  }

  public int getTo() {
    return to;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof WordCharPos)) {
      return false;
    }
    WordCharPos other = (WordCharPos) o;
    return from == other.from && to == other.to;
  }

  @Override
  public int hashCode() {
    return 31 * from + to;
  }

  @Override
  public String toString() {
    return "[" + from + ", " + to + ")";
  }
}
