// Stand-in for the Processing core's IntList: a list of ints that can be shuffled and iterated.
package processing.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IntList implements Iterable<Integer> {

  private final List<Integer> values = new ArrayList<>();

  public IntList(int[] source) {
    for (int value : source) {
      values.add(value);
    }
  }

  public int size() {
    return values.size();
  }

  /** A random permutation in place. */
  public void shuffle() {
    Collections.shuffle(values);
  }

  @Override
  public Iterator<Integer> iterator() {
    return values.iterator();
  }

}
