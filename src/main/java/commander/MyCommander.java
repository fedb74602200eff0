package commander;

import com.syneza.examples.BalancedCommander;

/**
 * The commander that SandboxClient runs. Write your own commander here, derived from
 * SandboxCommander; until then it plays as the BalancedCommander example.
 */
public class MyCommander extends BalancedCommander {
}
