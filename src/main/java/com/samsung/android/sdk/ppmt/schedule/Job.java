/*
 * Maps scheduled work to integer job IDs and back again. A Job pairs an Event with an optional
 * Bundle of extras. getId and toBundle turn it into an ID and a Bundle for the scheduler, and
 * fromBundle rebuilds it by decoding the event from the stored ID. The decoded event decides
 * whether a CardJob or a plain Job is created. getScheduler lazily creates one scheduler, chosen
 * by SDK level, and shares it across the process. Builder can only build jobs for common events.
 */
package com.samsung.android.sdk.ppmt.schedule;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Iterator;

public class Job {

    /**
     * Offset added to every event number, so each ID sits at or above 9000000.
     */
    static final int BASE_JOB_ID = 9000000;
    public static final String EXTRA_JOBID ="EXTRA_JOBID";
    public static final String EXTRA_EXTRAS = "EXTRA_EXTRAS";
    private Event mEvent;
    private Bundle mExtras;

    private static Scheduler mScheduler;

    public interface Event {
        int number();
    }

    /**
     * PPMT job event ID list definitions
     */
    public enum CardEvent implements Event {
        CARD_BASIC ( 1 ),
        CARD_DISMISS ( 2 ),
        FEEDBACK ( 3 ),
        API_CALL ( 4 ),
        CUSTOM_FEEDBACK ( 5 );

        private final int value;

        CardEvent ( int number ) {
            value = number;
        }

        @Override
        public int number() {
            return value;
        }

        /**
         * Scans all constants linearly and returns null when no number matches, for example 0 or
         * 6.
         */
        public static CardEvent getEvent( int value ) {
            EnumSet<CardEvent> events = EnumSet.allOf( CardEvent.class );

            Iterator<CardEvent> iter = events.iterator();
            while( iter.hasNext() ) {
                CardEvent event = iter.next();
                if( event.number() == value ) {
                    return event;
                }
            }
            return null;
        }

    }

    public enum CommonEvent implements Event {
        SEND_TRACKING_DATA ( 1 ),
        SEND_UPDATED_DATA ( 2 ),
        SEND_DEREG_REQUEST ( 3 ),
        HANDLE_PUSH_DATA ( 4 ),
        HANDLE_INCOMPLETE_PUSH_EVENTS ( 5 ),
        HANDLE_APP_UPDATE_EVENT ( 6 ),
        SEND_FORCE_REG_DATA ( 14 );

        private final int value;

        CommonEvent ( int number ) {
            value = number;
        }

        @Override
        public int number() {
            return value;
        }

        /**
         * Numbers jump from 6 to 14, so values 7 to 13 and anything unlisted return null.
         */
        public static CommonEvent getEvent( int value ) {
            EnumSet<CommonEvent> events = EnumSet.allOf( CommonEvent.class );

            Iterator<CommonEvent> iter = events.iterator();
            while( iter.hasNext() ) {
                CommonEvent event = iter.next();
                if( event.number() == value ) {
                    return event;
                }
            }
            return null;
        }
    }

    /**
     * Card events are encoded from 9010000 upward, with the event number in the ten-thousands. For
     * example, 9030000 gives tempId 30000, and 30000/10000 = 3, which is FEEDBACK. Smaller offsets
     * are read directly as common events, so 9000004 gives HANDLE_PUSH_DATA.
     */
    public static Event getEventfromJobId( int jobId ) {
        // Math.abs makes -9000001 decode the same as 9000001. An ID of 0 gives -9000000, which
        // falls to the common branch and yields null.
        int tempId = Math.abs(jobId) - BASE_JOB_ID;

        if( tempId >= 10000 ) {
            return CardEvent.getEvent( tempId / 10000 );
        } else {
            return CommonEvent.getEvent( tempId );
        }

    }

    public Job( Event event, Bundle extras ) {
        mEvent = event;
        mExtras = extras;
    }

    public Event getEvent() {
        return mEvent;
    }

    /**
     * When no extras were given, this returns a new empty Bundle that is not stored, so writes to
     * it never reach this job.
     */
    public Bundle getExtras() {
        if( mExtras == null )return new Bundle();
        return mExtras;
    }

    /**
     * The context is not used here. The result is 9000000 plus the event number, or 9000000 when
     * the event is null.
     */
    public int getId( Context context ) {
        if( mEvent != null ) {
            return BASE_JOB_ID + mEvent.number();
        } else {
            return BASE_JOB_ID;
        }
    }

    @Override
    public String toString() {
        if( mEvent != null ) {
            return mEvent.toString();
        } else {
            return "";
        }
    }

    public Bundle toBundle( int jobId ) {
        Bundle bundle = new Bundle();
        bundle.putInt( EXTRA_JOBID, jobId );
        if( mExtras != null ) {
            bundle.putBundle( EXTRA_EXTRAS, mExtras );
        }
        return bundle;
    }

    /**
     * A missing EXTRA_JOBID reads as 0, which decodes to a null event and so to a plain Job.
     * "EXTRA_MID" is passed to CardJob as null when absent.
     */
    public static Job fromBundle( Bundle bundle ) {
        Event event = Job.getEventfromJobId( bundle.getInt( EXTRA_JOBID ) );

        if( event instanceof CardEvent ) {
            return new CardJob( (CardEvent)event,
                    bundle.getBundle( EXTRA_EXTRAS ),
                    bundle.getString( "EXTRA_MID" ) );
        } else {
            return new Job( event, bundle.getBundle( EXTRA_EXTRAS ) );
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one scheduler. Below Android O,
     * PpmtScheduler is used; otherwise PpmtJobScheduler.
     */
    public synchronized static Scheduler getScheduler() {
        if( mScheduler == null ) {
            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
                mScheduler = new PpmtScheduler();
            } else {
                mScheduler = new PpmtJobScheduler();
            }
        }

        return mScheduler;
    }

    public static class Builder {
        private Job.CommonEvent mEvent;
        private Bundle mExtras;

        public Builder() {
            mExtras = new Bundle();
        }

        /**
         * Extras start as an empty Bundle, so only the event is required.
         */
        public Job build() throws IllegalArgumentException {
            if( mEvent == null ) {
                throw new IllegalArgumentException( "event should be set" );
            } else {
                return new Job( mEvent, mExtras );
            }
        }

        public Builder setEvent( CommonEvent event ) {
            mEvent = event;
            return this;
        }

        public Builder putExtra( String key, String value ) {
            mExtras.putString( key, value );
            return this;
        }

        public Builder putExtra( String key, int value ) {
            mExtras.putInt( key, value );
            return this;
        }

        public Builder putExtra( String key, boolean value ) {
            mExtras.putBoolean( key, value );
            return this;
        }

        public Builder putExtra( String key, long value ) {
            mExtras.putLong( key, value );
            return this;
        }


        public Builder putExtra( String key, Serializable value ) {
            mExtras.putSerializable( key, value );
            return this;
        }
    }
}
