// Stub: the file walk's direction (kotlin.io.FileWalkDirection).
package v0.p;

public enum g {
  TOP_DOWN
}
