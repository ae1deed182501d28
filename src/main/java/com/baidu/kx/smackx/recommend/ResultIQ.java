/*
 * Reply IQ whose child XML is null, so it serializes as a bare iq element carrying only the type
 * and ID set on it.
 */
package com.baidu.kx.smackx.recommend;

import org.jivesoftware.smack.packet.IQ;

class ResultIQ extends IQ {
        
        final KxRecommendPacketListener listener;
        
        ResultIQ(KxRecommendPacketListener listener) {

            this.listener = listener;
        }
        
        @Override
        public String getChildElementXML() {
            return null;
        }

    }
