/*
 * Frames the server's line stream into messages. Each message is a tag line such as "<tick>"
 * followed by one payload line, or two payload lines for "<initialize>". The state field records
 * which payload the next line must be. Connect payloads go to SandboxCommunicator.serverConnectMsg
 * and all other payloads go to msgFromServer. Channel close and exceptions only set flags on the
 * communicator.
 */
package com.syneza.nio;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class SandboxClientHandler extends SimpleChannelUpstreamHandler {
	
	public enum MsgState {
		CONNECT,
		IDLE,
		INIT1,
		INIT2,
		TICK,
		SHUTDOWN
	}

	/**
	 * Starts in IDLE, so the first line must be a tag.
	 */
	private MsgState state = MsgState.IDLE;
    private final SandboxCommunicator communicator;

    public SandboxClientHandler(SandboxCommunicator comm){
    	this.communicator = comm;
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
    	String msg = e.getMessage().toString();
    	
    	// Empty lines are skipped without changing state, so they never count as a payload.
    	if (msg == null || msg.isEmpty()) return;
    	
    	// An unknown tag leaves the state IDLE, so that line is dropped and the next line is read
    	// as a tag.
    	if (state == MsgState.IDLE){
        	// tag the message type
    		if (msg.startsWith("<connect>"))
        		state = MsgState.CONNECT;
        	else if (msg.startsWith("<initialize>"))
        		state = MsgState.INIT1;
        	else if (msg.startsWith("<tick>"))
        		state = MsgState.TICK;
        	else if (msg.startsWith("<shutdown>"))
        		state = MsgState.SHUTDOWN;
        	
        } else if (state == MsgState.CONNECT) {
			communicator.serverConnectMsg(msg);
			state = MsgState.IDLE;

        } else if (state == MsgState.INIT1) {
			communicator.msgFromServer(MsgState.INIT1, msg);
			// Moving to INIT2 makes the next line the second initialize payload, which the
			// communicator pairs with the first.
			state = MsgState.INIT2;
        	
        } else if (state == MsgState.INIT2) {
			communicator.msgFromServer(MsgState.INIT2, msg);
			state = MsgState.IDLE;

        } else if (state == MsgState.TICK) {
			communicator.msgFromServer(MsgState.TICK, msg);
			state = MsgState.IDLE;

        } else if (state == MsgState.SHUTDOWN) {
			communicator.msgFromServer(MsgState.SHUTDOWN, msg);
			state = MsgState.IDLE;
        }
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
    	communicator.serverClosedConn();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
    	String cause = e.getCause().toString();
    	// Only this exact message text counts as a normal close by the server. Any other cause is
    	// printed and marks a fatal error, which also ends the communicator's wait for the connect
    	// message.
    	if (cause.equals("java.io.IOException: An existing connection was forcibly closed by the remote host")){
    		communicator.serverClosedConn();
    	} else {
    		e.getCause().printStackTrace();
    		communicator.setFatalError();
    	}
    }
}
