/*
 * Handles a pushed recommend packet by handing its items to the owning KxRecommend's listener and
 * answering the server with a ResultIQ that bears the push's packet ID.
 */
package com.baidu.kx.smackx.recommend;

import com.baidu.sim.util.KxLog;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

class KxRecommendPacketListener implements PacketListener {
		
		final KxRecommend recommend;
		private Connection connection;

		public KxRecommendPacketListener(KxRecommend recommend, Connection connection) {
			super();
			this.recommend = recommend;
			this.connection = connection;
		}

		@Override
		public void processPacket(Packet packet) {
			// The reply type is RESULT only when a listener exists and returns without throwing; a
			// missing listener or any exception, including a packet that is not a KxRecommend,
			// yields ERROR.
			IQ recall = new ResultIQ(this);
			try{
				KxRecommend recomend = (KxRecommend) packet;
				if(recommend.listener != null){
					recommend.listener.onRecommend(recomend.items);
					recall.setType(IQ.Type.RESULT);
				}else{
					KxLog.logVerbose("KxRecommend", "kxRecommendListener is null.");
					recall.setType(IQ.Type.ERROR);
				}
			}catch(Exception e){
				e.printStackTrace();
				recall.setType(IQ.Type.ERROR);
			}

			// The reply is dropped, not queued, when the connection is down or unauthenticated;
			// reusing the push's ID lets the server match the answer to its push.
			if(connection != null && connection.isConnected() && connection.isAuthenticated()){
				recall.setPacketID(packet.getPacketID());
				connection.sendPacket(recall);
			}else{
				KxLog.logVerbose("KxRecommend", "KxRecommendListener.connection is null or not connect.");
			}
		}
	}
