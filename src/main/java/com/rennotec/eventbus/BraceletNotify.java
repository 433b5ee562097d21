/*
 * Groups four event payloads for bracelet results: bind, unbind, bind state and bind query. Each
 * payload carries an int state and a message set by its constructor. Only QueryBindBracelet adds a
 * list of Bracelet objects. Its constructor leaves that list null, so the sender must assign it
 * after construction.
 */
package com.rennotec.eventbus;

import com.rennotec.entity.Bracelet;

import java.util.List;

public class BraceletNotify {

    /**
     * 通知绑定手环
     */
    public static class BindBracelet{
        public int state;
        public String msg ;
        public BindBracelet(int state,String msg){
            this.state = state;
            this.msg = msg;
        }
    }
    public static class UnBindBracelet{
        public int state;
        public String msg ;
        public UnBindBracelet(int state,String msg){
            this.state = state;
            this.msg = msg;
        }
    }
    public static class BindBraceletState{
        public int state;
        public String msg ;
        public BindBraceletState(int state,String msg){
            this.state = state;
            this.msg = msg;
        }
    }

    public static class QueryBindBracelet{
        public int state;
        public String msg ;
        public List<Bracelet> bracelets;
        public QueryBindBracelet(int state,String msg){
            this.state = state;
            this.msg = msg;
        }
    }
}
