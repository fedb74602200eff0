/*
 * Gives each new client channel its own pipeline of four handlers. Incoming bytes are split into
 * lines and decoded as UTF-8 for SandboxClientHandler, and strings written back are encoded as
 * UTF-8. All the pipelines share the one SandboxCommunicator passed to the constructor.
 */
package com.syneza.nio;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.handler.codec.string.StringEncoder;
import org.jboss.netty.util.CharsetUtil;

/**
 * Builds the client's pipeline: incoming bytes are split into lines and decoded as UTF-8 strings,
 * outgoing strings are encoded as UTF-8, and each line goes to a {@link SandboxClientHandler}.
 */
public class SandboxClientPipelineFactory implements ChannelPipelineFactory {

	// A LevelInfo line carries the whole blockHeights grid, so a line may be large.
	private static final int MAX_LINE_LENGTH = 1024 * 1024;

	private final SandboxCommunicator communicator;

	public SandboxClientPipelineFactory(SandboxCommunicator comm) {
		this.communicator = comm;
	}

	public ChannelPipeline getPipeline() {
		ChannelPipeline pipeline = Channels.pipeline();
		// A frame ends at CR LF or LF, and the delimiter is stripped. A line longer than
		// MAX_LINE_LENGTH is failed rather than buffered without limit. The handler is added last,
		// so it receives what the framer and decoder produce, while the encoder acts only on
		// outgoing writes.
		pipeline.addLast("framer", new DelimiterBasedFrameDecoder(MAX_LINE_LENGTH, Delimiters.lineDelimiter()));
		pipeline.addLast("decoder", new StringDecoder(CharsetUtil.UTF_8));
		pipeline.addLast("encoder", new StringEncoder(CharsetUtil.UTF_8));
		pipeline.addLast("handler", new SandboxClientHandler(communicator));
		return pipeline;
	}
}
