{"errno": 0}
