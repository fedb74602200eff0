/*
 * Owns the Netty client connection to the server. connect opens the channel and then blocks until
 * the handler delivers the server's connect message. It then checks the protocol version and
 * replies with the commander's name. After that, the handler passes each payload to msgFromServer,
 * which forwards it to SandboxClient. The two initialize lines are held and sent on together.
 * protoVer and the two flags are written on Netty threads and read by the connecting thread, so
 * they are volatile.
 */
package com.syneza.nio;

import com.syneza.sys.SandboxClient;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SandboxCommunicator {
	
	// make sure this matches the server's protocol
	public static final String PROTOCOL_VERSION = "1.2";
	
	private final String host;
    private final int port;
    private SandboxClient sandboxClient;
    private ClientBootstrap bootstrap;
    private Channel channel;
    /**
     * Stays null until the connect message arrives, and becomes "" if the message holds no
     * readable version.
     */
    private volatile String protoVer;
    /**
     * Holds the first initialize line until the second one arrives.
     */
    private String initLine1;
    private volatile boolean fatalError;
    private volatile boolean serverClosedConn;

    public SandboxCommunicator(SandboxClient client, String hostName, int portNumber) {
    	sandboxClient = client;
        host = hostName;
        port = portNumber;
        channel = null;
        serverClosedConn = false;
        fatalError = false;
        protoVer = null;
        initLine1 = null;
    }

    /**
     * Create our client and listen for messages coming from the server.
     * 
     * Calls a blocking method. Do not call from GUI.
     */
    public synchronized boolean connect(){
        // Configure the client.
        bootstrap = new ClientBootstrap(
                new NioClientSocketChannelFactory(
                        Executors.newCachedThreadPool(),
                        Executors.newCachedThreadPool()));

        // Set up the event pipeline factory.
        bootstrap.setPipelineFactory(new SandboxClientPipelineFactory(this));

        // Make a new connection.
        ChannelFuture future = bootstrap.connect(new InetSocketAddress(host, port));
        // Blocks until the connect attempt ends, whether it succeeds or fails.
        channel = future.awaitUninterruptibly().getChannel();
        if (!future.isSuccess()) {
        	future.getCause().printStackTrace();
        	channel = null;
        	// Releasing the bootstrap shuts down both thread pools created above.
        	bootstrap.releaseExternalResources();
            return false;
        } else {
	        // Wait for connection message
	        if(!awaitConnectMsg())
	        	return false;
	        
	        // Respond to server's connection message with our info
	        sendConnectMsg();
	        
	        return true;
        }
    }
    
    /**
     * Polls every 10 ms until a version arrives or the handler reports a close or a fatal error.
     * It returns true only when the version equals PROTOCOL_VERSION.
     */
    private boolean awaitConnectMsg(){
    	// spin wait for server to send connect message, or to close or fail first; the flags are
    	// volatile for thread visibility
        while(protoVer == null && !serverClosedConn && !fatalError){
        	try { Thread.sleep(10); } 
        	catch (InterruptedException e) {}
        }
        // protoVer is still null only when the loop ended on a close or an error.
        if(protoVer == null){
        	disconnect();
        	return false;
        }
        
        // make sure version of server matches this client's protocol
        if(!protoVer.equals(PROTOCOL_VERSION)){
        	// The comparison is an exact string match, so "1.20" or the empty fallback "" is
        	// rejected against "1.2".
        	System.err.println("\nERROR: Received invalid network protocol version " + protoVer);
            System.err.println("This implementation expects protocol version "+PROTOCOL_VERSION);
        	disconnect();
        	return false;
        }
        return true;
    }
    
    /**
     * Builds {"__class__":"ConnectClient","__value__":{commanderName, language}} in the same
     * class/value shape the server sends.
     */
    private void sendConnectMsg(){
		JSONObject val = new JSONObject();
		val.put("commanderName", sandboxClient.getCmdName());
		val.put("language", "Java");
		
    	JSONObject connectMsg = new JSONObject();
    	connectMsg.put("__class__", "ConnectClient");
		connectMsg.put("__value__", val);
		
		String jsonData = connectMsg.toJSONString();
    	
    	// The tag line goes before the payload, the same tag-then-payload framing the handler
    	// expects from the server.
    	this.send("<connect>");
    	this.send(jsonData);
    }
    
	/**
	 * Runs on a Netty thread. A missing key or a non-object message throws, and the exception is
	 * printed.
	 */
	protected void serverConnectMsg(String msg) {
		try {
			JSONObject map = (JSONObject)JSONValue.parse(msg);
			map = (JSONObject)map.get("__value__");
			protoVer = map.get("protocolVersion").toString();
		} catch (Exception e) { e.printStackTrace(); }
		
		// release awaitConnectMsg even if no version could be read
		if(protoVer == null)
			protoVer = "";
	}
	
    /**
     * Both paths release the bootstrap's thread pools. Setting channel to null makes isConnected
     * false and makes send do nothing.
     */
    public synchronized void disconnect(){
    	if (channel == null){
    		bootstrap.releaseExternalResources();
    		return;
    	}
    	
    	// Close the connection.
        channel.close().awaitUninterruptibly();
        channel = null;
        bootstrap.releaseExternalResources();
    }

    public synchronized void send(String msg){
    	if (msg == null || msg.isEmpty() || channel == null)
    		return;
    	
    	// synchronize writes
        ChannelFuture future = channel.write(msg + "\n");
        // Waiting for each write to finish, together with synchronized, keeps a tag and its
        // payload from mixing with another sender's lines.
        future.awaitUninterruptibly();
    }

	/**
	 * Called on a Netty thread. A CONNECT or IDLE state reaching here hits the default case and
	 * throws.
	 */
	public void msgFromServer(SandboxClientHandler.MsgState type, String msg) {
		
		switch(type){
		case INIT1:
			initLine1 = msg;
			break;
		case INIT2:
			// Delivers the stored first line together with the second one as a single INITIALIZE
			// message.
			sandboxClient.msgFromServer(SandboxClient.ServerMsgType.INITIALIZE, initLine1, msg);
			break;
		case TICK:
			sandboxClient.msgFromServer(SandboxClient.ServerMsgType.TICK, msg, null);
			break;
		case SHUTDOWN:
			sandboxClient.msgFromServer(SandboxClient.ServerMsgType.SHUTDOWN, msg, null);
			break;
		default:
			throw new RuntimeException("Invalid MsgState type: " + type);
		}
	}
	
	public synchronized boolean isConnected(){
		if (channel != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Read by awaitConnectMsg to stop waiting.
	 */
	public void setFatalError() {
		this.fatalError = true;	
	}
	
	public boolean hadFatalError() {
		return fatalError;	
	}
	
	public void serverClosedConn(){
		serverClosedConn = true;
	}
	
	public boolean hasServerClosedConnection(){
		return serverClosedConn;
	}
}
