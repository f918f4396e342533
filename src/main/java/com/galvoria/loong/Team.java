package com.galvoria.loong;

public class Team {
}
