// Stub: an abstract iterator.
package v0.l;

import java.util.Iterator;

public abstract class b<T> implements Iterator<T> {
}
