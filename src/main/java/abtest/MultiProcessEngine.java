package abtest;

/**
 * The engine for multi-process mode. The app declares no analytics provider for its processes to
 * share, so each process keeps its own engine, as LocalEngine does.
 */
public class MultiProcessEngine extends LocalEngine {
}
