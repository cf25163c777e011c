/**
 * The class whose class file TextValueAlt checks by MD5 when it loads.
 */
public class GuardedClassAlt {
}
