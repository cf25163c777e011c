/**
 * The class whose class file TextValue checks by MD5 when it loads.
 */
public class GuardedClass {
}
