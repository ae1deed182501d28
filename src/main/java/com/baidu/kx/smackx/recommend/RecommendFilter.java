/*
 * Selects which incoming packets reach the recommend push listener: IQs of type SET whose
 * serialized XML contains the jabber:iq:recommend namespace.
 */
package com.baidu.kx.smackx.recommend;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.IQ.Type;
import org.jivesoftware.smack.packet.Packet;

class RecommendFilter implements PacketFilter {
        
        final KxRecommend recommend;
        
        RecommendFilter(KxRecommend recommend) {
            this.recommend = recommend;
        }
        
        @Override
        public boolean accept(Packet packet) {
            if (!(packet instanceof IQ)) {
                return false;
            }
            IQ iq = (IQ) packet;
            // Matching on the whole toXML string means every candidate SET IQ is serialized, and
            // the namespace text found anywhere in the packet is enough to pass.
            if (Type.SET != iq.getType()
                    || (packet.toXML().indexOf("jabber:iq:recommend") == -1))
                return false;
            return true;
        }
    }
