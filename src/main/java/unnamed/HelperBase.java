package unnamed;

public abstract class HelperBase extends x4 {}
