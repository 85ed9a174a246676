package unnamed;

public abstract class HelperBase extends Helpers {}
