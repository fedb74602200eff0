/*
 * Connects to a sandbox server at a host and port, then polls the connection every 10 ms until a
 * shutdown message, a server close, a fatal error or an interrupt ends the loop. The communicator
 * is handed this client, and msgFromServer turns server messages into commander updates, passing
 * JSON text in and sending queued commands back. The volatile shutdown flag is shared between that
 * handler and run. connect must succeed before run does anything.
 */
package com.syneza.sys;

import com.syneza.cmd.SandboxCommander;
import com.syneza.nio.SandboxCommunicator;

import commander.MyCommander;

public class SandboxClient {
  
  public enum ServerMsgType { INITIALIZE, TICK, SHUTDOWN };
  
  public static final boolean VERBOSE = true;
  
  public static final int DEFAULT_PORT = 41041;
  
  private String host;
  private int port;
  private MyCommander commander;
  private SandboxCommunicator communicator;
  /**
   * If msgFromServer runs on another thread, volatile makes its write visible to the polling loop
   * in run.
   */
  private volatile boolean shutdown;
  
  public SandboxClient(String host, int port) {
    this.host = host;
    this.port = port;
    this.communicator = null;
    // The commander is built here, so the process exits during construction if MyCommander cannot
    // be created.
    initCommander();
  }
  
  /**
   * Arguments: [host [port]], by default localhost and DEFAULT_PORT.
   */
  public static void main(String[] args) {
    String host = args.length > 0 ? args[0] : "localhost";
    // A non-numeric port makes parseInt throw NumberFormatException before any connection is
    // tried.
    int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
    SandboxClient client = new SandboxClient(host, port);
    // Passing true means the loop always ends with a disconnect, whatever stopped it.
    if (client.connect()) client.run(true);
  }
  
  public boolean connect() {
    System.out.print("Connecting to " + host + ":" + port + " ... ");
    communicator = new SandboxCommunicator(this, host, port);
    if (communicator.connect()) {
      System.out.println("connected.");
      return true;
    }
    return false;
  }
  
  public void run(boolean autoDisconnect) {
    // Returns at once if connect was never called or failed, leaving shutdown untouched.
    if (communicator == null || !communicator.isConnected()) return;
    
    shutdown = false;
    while (!shutdown) {
      if (communicator.hasServerClosedConnection()) {
        System.out.println("AI sandbox server has closed the connection.");
        // A server close or a fatal error forces a disconnect even when the caller passed false.
        autoDisconnect = true;
        shutdown = true;
        break;
      }
      
      if (communicator.hadFatalError()) {
        autoDisconnect = true;
        shutdown = true;
        break;
      }
      
      try {
        Thread.sleep(10);
      } catch (InterruptedException ex) {
        // An interrupt sets the flag, and continue sends control back to the loop test, which then
        // exits.
        shutdown = true;
        continue;
      }
    }
    
    if (autoDisconnect) {
      communicator.disconnect();
    }
  }
  
  public void disconnect() {
    if (communicator != null) communicator.disconnect();
  }
  
  public void msgFromServer(ServerMsgType msg, String line1, String line2) {
    switch (msg) {
      case INITIALIZE:
        // Level info comes from line1 and game info from line2; if either fails to parse,
        // initialize and the <ready> reply are both skipped.
        if (!commander.updLevelInfo(line1)) {
          System.err.println("WARNING: Could not update LevelInfo from Json data at <initialize>");
          return;
        }
        if (!commander.updGameInfo(line2)) {
          System.err.println("WARNING: Could not update GameInfo from Json data at <initialize>");
          return;
        }
        commander.initialize();
        communicator.send("<ready>");
        break;
        
      case TICK:
        if (!commander.updGameInfo(line1)) {
          System.err.println("WARNING: Could not update GameInfo from Json data at <tick>");
          return;
        }
        commander.tick();
        // Each queued command goes out as a <command> marker followed by the command text. The
        // queue is then cleared so the same commands are not sent again on the next tick.
        for (String cmd : commander.getCmdQueue()) {
          communicator.send("<command>");
          communicator.send(cmd);
        }
        commander.clearCmdQueue();
        break;
        
      case SHUTDOWN:
        commander.shutdown();
        // This only sets the flag; run sees it within one 10 ms poll and disconnects if
        // autoDisconnect is true.
        shutdown = true;
        break;
        
      default:
        break;
    }
  }
  
  public String getCmdName() {
    if (commander != null) return commander.getName();
    else return null;
  }
  
  private SandboxCommander initCommander() {
    try {
      commander = new MyCommander();
    } catch (Exception ex) {
      System.err.println("ERROR: Could not initialise MyCommander class.");
      System.err.println("Have you derived your commander from SandboxCommander and it MyCommander?");
      System.exit(1);
    }
    return commander;
  }
  
}
